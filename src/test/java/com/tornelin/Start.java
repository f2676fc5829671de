/*
 * Runs the app's real start-up path and records each screen. start() loops launch() and run()
 * until a screen starts no activity, then launches the tabs of a tab screen; run() drives services
 * and the looper, and show() and collect() print visible text and save a numbered PNG. The app's
 * services run only when run() hands them to AppFlow.runService, so a screen waiting on a service
 * advances only inside run().
 */
package com.tornelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Servers;

/**
 * Starts the app under Robolectric, its host (not a test: it asserts nothing):
 *     mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the stand-in servers, grants the manifest's permissions as an install would, keeps the
 * system's sticky connectivity broadcast, launches the manifest's launcher activity (WelcomeActivity),
 * runs the services the app starts and follows each activity it starts. Robolectric's tab host only
 * keeps its tabs' intents, so a tab screen's tabs are launched from them. Each screen's visible text
 * is printed and its picture written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Application app = RuntimeEnvironment.getApplication();
	private final File dir = new File("target/screens");
	/**
	 * Numbers the saved pictures in the order screens and dialogs are shown.
	 */
	private int count;

	@Test
	public void start() throws Exception {
		Servers.start();
		PackageManager pm = app.getPackageManager();
		// Grants every permission the manifest requests, read from the app's own PackageInfo.
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Sticky, so receivers the app registers later still get a connectivity broadcast.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		dir.mkdirs();

		Intent next = pm.getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			Activity screen = launch(next);
			// A screen's next activity is taken before its tabs run; activities the tabs start are
			// not followed.
			next = run(screen);
			if (screen instanceof TabActivity) {
				// tabSpecs is a private field of Robolectric's tab host shadow.
				List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(((TabActivity) screen).getTabHost()), "tabSpecs");
				for (TabHost.TabSpec tab : tabs) {
					run(launch(shadowOf(tab).getContentAsIntent()));
				}
			}
		}
	}

	private Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the screen and the services started meanwhile for up to 5 s of its time, then shows it; the activity it started. */
	private Intent run(Activity screen) throws Exception {
		Intent next = null;
		// At most 50 rounds of 100 ms, about 5 s of the screen's time, stopping early once it
		// starts an activity or finishes.
		for (int n = 0; n < 50 && next == null && !screen.isFinishing(); n++) {
			Intent service;
			// Queued services run before each wait, so work they post is ready when the looper
			// idles.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				AppFlow.runService(service);
			}
			Thread.sleep(100);
			// The real sleep lets background threads progress, and idling advances the looper's
			// clock 100 ms so timed messages fire.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			next = shadowOf(screen).getNextStartedActivity();
		}
		show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
		// The latest dialog may belong to an earlier screen; only a showing one is drawn.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show(screen.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
		}
		return next;
	}

	private void show(String name, View view) throws Exception {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		// For example, the first picture of WelcomeActivity is named 01-WelcomeActivity.png.
		String file = String.format("%02d-%s.png", ++count, name);
		System.out.println("== " + name + " (target/screens/" + file + ")" + text);
		// A view never laid out has zero size, and createBitmap rejects a zero width or height, so
		// both are at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void collect(View view, StringBuilder text) {
		// isShown() also checks ancestors, so a hidden group's whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
