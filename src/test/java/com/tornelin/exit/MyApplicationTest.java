package com.tornelin.exit;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void exitFinishesEveryAddedActivity() {
		Activity first = Robolectric.buildActivity(Activity.class).create().get();
		Activity second = Robolectric.buildActivity(Activity.class).create().get();
		MyApplication app = MyApplication.getInstance();
		assertSame(first.getApplication(), app);
		app.addActivity(first);
		app.addActivity(second);
		app.exit();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
