/*
 * Checks that MyQZoneWebShareAdapter, handed an activity and created, shows the app's customised
 * share title string in its title bar.
 */
package com.tornelin.cn.sharesdk.demo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tornelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyQZoneWebShareAdapterTest {

	/** Does the ShareSDK host's part: hands the plug-in its page activity and creates it. */
	@Test
	public void showsTheCustomisedTitle() {
		// Only create() runs; the adapter draws its layout from the activity in its own
		// onCreate().
		Activity page = Robolectric.buildActivity(Activity.class).create().get();
		MyQZoneWebShareAdapter adapter = new MyQZoneWebShareAdapter();
		adapter.setActivity(page);
		adapter.onCreate();
		assertEquals(page.getString(R.string.qzone_customer_share_style),
				adapter.getTitleLayout().getTvTitle().getText().toString());
	}
}
