/*
 * Drives WelcomeActivity through a first launch, a later launch, no network and a failed server
 * reply. On first launch the activity starts a service whose run yields a user id, stores four
 * phone parameters, sends one launcher shortcut and moves on to TorneLinMainActivity. Later
 * launches skip the service and the shortcut. The stub servers run and READ_PHONE_STATE is granted
 * before each test.
 */
package com.tornelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tornelin.AppFlow;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Helper helper = new Helper();

	@Before
	public void start() throws Exception {
		Servers.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Lets one second of the main looper pass so a delayed start of the next screen runs, then
	 * returns that screen's class name; it throws a NullPointerException if nothing was started.
	 */
	private String next(WelcomeActivity screen) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Counts every INSTALL_SHORTCUT broadcast the application has sent so far, across all launches
	 * within one test.
	 */
	private long shortcuts() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void firstLaunchGetsAUserIdAndALaterOneGoesStraightOn() throws Exception {
		WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppFlow.runNextService();
		AppSetup.await(() -> !"NULL".equals(helper.getJson("USERID", app)));
		assertEquals(TorneLinMainActivity.class.getName(), next(screen));
		assertEquals(4, helper.getPhoneParameter(app).size());
		assertEquals(1, shortcuts());

		screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The first launch's service was already taken by runNextService, so null here means the
		// second launch started none.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(TorneLinMainActivity.class.getName(), next(screen));
		assertEquals(1, shortcuts());
	}

	@Test
	public void withoutANetworkTheWarningClosesTheApp() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("您的网络目前不通畅，请检查稍后再来", AppFlow.promptText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serverFailureShowsTheDialog() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(app).getNextStartedService();
		// The started service is taken but never run. The test plays its reply instead,
		// broadcasting on the service's action with code 1, which the screen treats as a failure.
		app.sendBroadcast(new Intent("android.intent.action.Userid_Service").putExtra("code", "1"));
		assertTrue(AppFlow.promptText().startsWith("连接服务器失败"));
	}
}
