/*
 * Shared setup for the wall tests: setUp() starts the servers, grants READ_PHONE_STATE and sets
 * the device id the wall reads, then returns the application; install() gives a package a launcher
 * activity so the wall can start it after a reward.
 */
package com.jalvarix.wall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import stubserver.Servers;

/** Test setup for the wall: servers, the phone permission an install grants, a device id. */
final class Wall {
	/**
	 * The server serves the wall for KEY and refuses CLOSED_KEY; wallIsClose() returns true for
	 * the first and false for the second.
	 */
	static final String KEY = "wallkey0000000001";
	static final String CLOSED_KEY = "closedwallkey0001";

	static Application setUp(String deviceId) throws Exception {
		Servers.start();
		Application app = RuntimeEnvironment.getApplication();
		// The permission must be granted before the device id is set, since the wall reads that id
		// only with READ_PHONE_STATE.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		return app;
	}

	/** Installs a package with a launcher activity. */
	static void install(Context context, String pkg) {
		// The ".Main" suffix just names a component; any activity with a MAIN and LAUNCHER filter
		// gives the package a launch intent.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			// The shadow's method declares a checked exception; wrapping it keeps install()
			// callable from lambdas and tests without throws clauses.
			throw new IllegalStateException(e);
		}
	}
}
