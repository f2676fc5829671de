/*
 * Gives the offer tests a single blocking call, used after opening a screen or adding points.
 */
package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits for the offer screens' AsyncTasks. */
public class OfferFixture {

	/**
	 * Waits for the AsyncTasks started so far (they run one after another) and runs their results,
	 * three rounds deep: a result may start the next task.
	 */
	public static void drain() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			// The marker runs only after every earlier task on the serial executor. Idling the
			// main looper then delivers their results, and a result may queue another task for the
			// next round.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
