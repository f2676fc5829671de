/*
 * Robolectric tests of ADWallManager against the admob servers: awarding and spending points,
 * reports, the wall switch, opening AdWall and showing toasts. Before each test a listener is
 * registered on a new InternetManager. That listener records every amount reported through
 * onStateChangePlus when ADWallManager spends. Each test uses its own key, so balances stored on
 * the server do not mix between tests.
 */
package com.admob.adwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tornelin.AppSetup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AdmobServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class ADWallManagerTest {

	Application app = RuntimeEnvironment.getApplication();
	List<Integer> spent = new ArrayList<Integer>();

	@Before
	public void start() throws Exception {
		Servers.start();
		new InternetManager().registerListener(new ManagerListener() {
			public void onStateChangePlus(int state) {
				spent.add(state);
			}

			public void onStateChangeAdd(int state) {
			}
		});
	}

	@Test
	public void scoresAreAwardedAndSpentOnTheServer() {
		ADWallManager manager = new ADWallManager(app, "k-scores");
		assertEquals(0, manager.getScores());
		// awardScores is static and returns an object whose getScore is the new balance as a
		// string.
		assertEquals("30", ADWallManager.awardScores(30, "com.example.one").getScore());
		assertEquals(30, manager.getScores());
		// "0" means the spend was accepted and "1" that it was refused; only accepted spends reach
		// the listener.
		assertEquals("0", manager.spendScores(20));
		assertEquals(10, manager.getScores());
		assertEquals("[20]", spent.toString());
		// 超过余额的消费被拒绝，不通知监听
		assertEquals("1", manager.spendScores(11));
		assertEquals(10, manager.getScores());
		assertEquals("[20]", spent.toString());
	}

	@Test
	public void aSpendAnsweredWithItsStatusAloneStillTellsTheListener() {
		ADWallManager manager = new ADWallManager(app, "k-status");
		ADWallManager.awardScores(5, "com.example.one");
		// The server is set to answer a spend with its status alone, then reset at once so later
		// tests get full replies; the listener must still receive 5.
		AdmobServer.spendStatusOnly = true;
		String status = manager.spendScores(5);
		AdmobServer.spendStatusOnly = false;
		assertEquals("0", status);
		assertEquals("[5]", spent.toString());
	}

	@Test
	public void reportsAndWallSwitchReachTheServer() {
		new ADWallManager(app, "k-reports");
		assertTrue(ADWallManager.click("com.example.r"));
		assertTrue(ADWallManager.download("com.example.r"));
		// Click reports arrive as "1 package" and download reports as "2 package".
		assertTrue(AdmobServer.REPORTS.contains("1 com.example.r"));
		assertTrue(AdmobServer.REPORTS.contains("2 com.example.r"));
		// The wall switch read back from the server is on for this key, and show reports it as
		// shown.
		assertTrue(new ADWallManager(app, "k-reports").getWallSwitch());
		assertTrue(ADWallManager.show("k-reports"));
	}

	@Test
	public void showAppWallOpensAdWallWithKey() throws Exception {
		ADWallManager manager = new ADWallManager(app, "k-show");
		manager.showAppWall();
		assertOpensWall();
		// Both entry points must open AdWall with the key passed to the constructor.
		manager.showAppWallForScores(0);
		assertOpensWall();
	}

	private void assertOpensWall() throws Exception {
		final Intent[] started = new Intent[1];
		// started is an array so the lambda can store the intent; await polls until the activity
		// start shows up.
		AppSetup.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(AdWall.class.getName(), started[0].getComponent().getClassName());
		assertEquals("k-show", started[0].getStringExtra("key"));
	}

	@Test
	public void showMessageToasts() throws Exception {
		// showMessage is called from a background thread and must still show the toast; the thread
		// is a daemon so it cannot keep the JVM alive.
		Thread thread = new Thread(() -> new ADWallManager(app, "k-msg").showMessage("hello"));
		thread.setDaemon(true);
		thread.start();
		AppSetup.await(() -> "hello".equals(ShadowToast.getTextOfLatestToast()));
	}
}
