/*
 * Orders AdEntry items so entries that are not installed come before installed ones, and within
 * each group the larger count comes first; both arguments are cast to AdEntry, so any other object
 * throws ClassCastException.
 */
package com.jalvarix.wall.image;

import com.jalvarix.wall.model.AdEntry;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator<Object> {
	@Override
	public final int compare(Object object1, Object object2) {
		AdEntry entery1 = (AdEntry) object1;
		AdEntry entery2 = (AdEntry) object2;

		// Entries that are not installed come first
		int compare = 0;
		if (entery1.isInstalled() || entery2.isInstalled()) {
			if (entery1.isInstalled() && entery2.isInstalled()) {
				compare = 0;
			} else if (entery1.isInstalled()) {
				compare = 1;
			} else {
				compare = -1;
			}
		}
		if (compare == 0) {
			// The operands are swapped to sort counts in descending order: counts 5 and 3 give 3
			// compareTo 5 = -1, so the entry with 5 sorts first.
			return Integer.valueOf(entery2.getCount()).compareTo(Integer.valueOf(entery1.getCount()));
		}
		return compare;
	}
}
