/*
 * Test setup shared by the app's tests: newUser() leaves a device and user id as the first launch
 * would, and await() polls a condition while running the main looper. newUser() starts the
 * servers, stores the device's phone parameters through Helper, asks the backend's genid? endpoint
 * for a user id and stores that id as USERID.
 */
package com.tornelin;

import android.content.Context;

import com.network.http.MyHttpClient;
import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Servers;

/** Test setup: what first launch leaves behind (device row, USERID from genid?), and a bounded wait. */
public final class AppSetup {
	/**
	 * Counts devices made in this JVM so two calls within one nanoTime tick still get distinct
	 * ids.
	 */
	private static int devices;

	private AppSetup() {
	}

	/** Starts the stand-in servers, stores a new device and the user id the backend gives it. */
	public static String newUser(Context context) throws Exception {
		Servers.start();
		String device = "device-" + System.nanoTime() + "-" + (++devices);
		Helper helper = new Helper();
		helper.setPhoneParameter(device, "android", "1.0", "15", context);
		String reply = MyHttpClient.with_Reference_Post("https://www.app-server.example/",
				new NetWorkPackage().setLoading("", device, "android", "1.0", "15"), "genid?", context);
		// The backend answers with JSON whose "userid" field holds the new id.
		String uid = new JSONObject(reply).getString("userid");
		helper.setJson(uid, "USERID", context);
		return uid;
	}

	/** Idles the main looper until done, for up to 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Deadline of 10 s from now, measured in wall-clock time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check lets callbacks that background threads posted run first.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			// The condition was checked after the last idle, so a result that arrives right at the
			// deadline still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The 20 ms pause gives background threads time to make progress between polls.
			Thread.sleep(20);
		}
	}
}
