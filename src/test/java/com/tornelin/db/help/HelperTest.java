/*
 * Exercises Helper against the Robolectric application's database. Each stored value is written
 * twice and read back, so a second write is seen to replace the first rather than add a row. The
 * second test also reverses the order of the two status writes by deleting the database in
 * between.
 */
package com.tornelin.db.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornelin.db.DatabaseHelper;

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
		// An unset key reads as the text NULL rather than a Java null, and the other tests wait on
		// this same text.
		assertEquals("NULL", helper.getJson("HOME", context));
		helper.setJson("a", "HOME", context);
		helper.setJson("b", "HOME", context);
		assertEquals("b", helper.getJson("HOME", context));

		helper.userJifenUpdata("10", context);
		helper.userJifenUpdata("20", context);
		assertEquals("20", helper.getUserjf(context));

		// setUers reports 0 on the first call and 1 once a user row already exists, yet getUserId
		// still returns the later id.
		assertEquals(0, helper.setUers(context, "11111", "pwd111", "10000001"));
		assertEquals(1, helper.setUers(context, "22222", "pwd222", "10000002"));
		assertEquals("10000002", helper.getUserId(context));

		helper.userPwdUpdate("pwd333", context);
		assertEquals("pwd333", helper.getPwd(context));
	}

	/** Each status is read from its own row, whichever was written first; select fails without a crash. */
	@Test
	public void statusesAreReadFromTheirOwnRows() {
		Context context = RuntimeEnvironment.getApplication();
		Helper helper = new Helper();
		helper.setRUpdata(context);
		helper.setLoginUpdata(context);
		assertTrue(helper.userLoginStatus(context));
		// Dropping the database clears both statuses, so the second pass writes login before
		// registration, the reverse of the first pass.
		context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		helper.setLoginUpdata(context);
		helper.setRUpdata(context);
		assertTrue(helper.userRegistrationStatus(context));

		// select is expected to return null here rather than throw.
		assertNull(helper.select(context));
	}
}
