/*
 * End-to-end test of a web-page ad. The third row's button opens LPshowActivity and sends the
 * view, track and click reports. The page loads the ad URL and shows a 15-second notice. After at
 * least 15 s of uptime the server credits 10 once, and the listener on InternetManager receives
 * that 10 through onStateChangeAdd exactly once.
 */
package com.admob.adwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tornelin.AppSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AdmobServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class LPshowActivityTest {

	/**
	 * Synchronized because the listener may be called from a thread other than the test thread.
	 */
	List<Integer> added = Collections.synchronizedList(new ArrayList<Integer>());

	@Before
	public void start() throws Exception {
		Servers.start();
	}

	@Test
	public void webAdIsShownAndAwardedOnceAfter15Seconds() throws Exception {
		new ADWallManager(RuntimeEnvironment.getApplication(), "k-web");
		InternetManager internet = new InternetManager();
		internet.registerListener(new ManagerListener() {
			public void onStateChangePlus(int state) {
			}

			public void onStateChangeAdd(int state) {
				added.add(state);
			}
		});
		// Started before the wall opens, so the later award can reach the listener.
		internet.doYourWork();

		ActivityController<AdWall> wall = Robolectric.buildActivity(AdWall.class,
				new Intent().putExtra("key", "k-web")).setup();
		AppSetup.await(() -> !AdWall.dialog.isShowing());
		ViewGroup rows = (ViewGroup) ((ViewGroup) wall.get().findViewById(123456789)).getChildAt(0);
		rows.getChildAt(2).findViewById(111131).performClick();
		Intent intent = shadowOf(wall.get()).getNextStartedActivity();
		assertEquals(LPshowActivity.class.getName(), intent.getComponent().getClassName());
		AppSetup.await(() -> AdmobServer.REPORTS.contains("0 web.example.three")
				&& AdmobServer.REPORTS.contains("track 3") && AdmobServer.REPORTS.contains("1 web.example.three"));

		// Uptime is taken before the page is built, so the award can be shown to come no earlier
		// than 15000 ms.
		long before = SystemClock.uptimeMillis();
		LPshowActivity page = Robolectric.buildActivity(LPshowActivity.class, intent).setup().get();
		assertEquals("浏览网页15秒钟获得积分", ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.admobwall.example/adwall/file/page.html",
				shadowOf((WebView) page.findViewById(11101)).getLastLoadedUrl());
		AppSetup.await(() -> Integer.valueOf(10).equals(AdmobServer.SCORES.get("k-web/null")));
		assertTrue(SystemClock.uptimeMillis() - before >= 15000);
		// 积分经 InternetManager 报给监听，且只领一次
		AppSetup.await(() -> !added.isEmpty());
		// Waiting 1.5 s more would let a second award show up in the list before it is checked.
		Thread.sleep(1500);
		assertEquals("[10]", added.toString());
		// Exactly one "3" report for the page proves the award was claimed only once.
		assertEquals(1, Collections.frequency(AdmobServer.REPORTS, "3 web.example.three"));
	}
}
