package com.admob.adwall;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Shadows;

/** Waits up to 10 s for background threads, idling the main looper meanwhile. */
class Poll {
	static void until(Callable<Boolean> done) throws Exception {
		boolean ok = false;
		for (int i = 0; i < 200 && !(ok = done.call()); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok);
	}
}
