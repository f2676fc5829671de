/*
 * null and zero-length strings count as empty, but whitespace-only strings do not.
 */
package com.jalvarix.wall.net;

public final class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
