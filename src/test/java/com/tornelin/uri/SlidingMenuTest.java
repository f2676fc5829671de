/*
 * Checks that showleftView on a SlidingMenu with nothing added does not throw. Once a view is
 * added, the menu's child at index 1 starts visible. After showleftView, the added view sits at
 * index 0 and is visible, and that other child is gone.
 */
package com.tornelin.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void showsItsLeftView() {
		Context context = RuntimeEnvironment.getApplication();
		new SlidingMenu(context).showleftView();
		SlidingMenu menu = new SlidingMenu(context);
		TextView left = new TextView(context);
		menu.addView(left);
		View slider = menu.getChildAt(1);
		assertEquals(View.VISIBLE, slider.getVisibility());
		menu.showleftView();
		assertSame(left, menu.getChildAt(0));
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, slider.getVisibility());
	}
}
