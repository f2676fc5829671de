package com.tornelin.db.help;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	/** The stored rules the screens rest on: a cache entry, the one points row and the one user row. */
	@Test
	public void eachValueKeepsOneRowThatTheLatestWriteReplaces() {
		Context context = RuntimeEnvironment.getApplication();
		Helper helper = new Helper();
		assertEquals("NULL", helper.getJson("HOME", context));
		helper.setJson("a", "HOME", context);
		helper.setJson("b", "HOME", context);
		assertEquals("b", helper.getJson("HOME", context));

		helper.userJifenUpdata("10", context);
		helper.userJifenUpdata("20", context);
		assertEquals("20", helper.getUserjf(context));

		assertEquals(0, helper.setUers(context, "11111", "pwd111", "10000001"));
		assertEquals(1, helper.setUers(context, "22222", "pwd222", "10000002"));
		assertEquals("10000002", helper.getUserId(context));
	}
}
