/*
 * Robolectric tests of ScoreManager against the servers started by Servers.start(). Each test gets
 * a fresh ANDROID_ID, so its points start at zero. Every add or cost call is answered by a
 * "com.EVTALIA.result" broadcast, which is recorded as a "type/result" string. query() blocks
 * until the balance callback fires and returns that balance.
 */
package com.EVTALIA.score;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {
	static final List<Double> balances = new ArrayList<>();
	final List<String> results = new ArrayList<>();
	Application app;
	ScoreManager manager;

	/** Gives this test its own device on the stand-in server. */
	static void device(Context context, String id) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	double query() throws InterruptedException {
		// Cleared before each query, so the first entry is always the answer to this call.
		balances.clear();
		manager.queryScore(new ScoreManagers() {
			@Override
			public void query(double score) {
				balances.add(score);
			}
		});
		await(() -> !balances.isEmpty());
		return balances.get(0);
	}

	@Before
	public void setUp() throws Exception {
		Servers.start();
		app = RuntimeEnvironment.getApplication();
		// nanoTime makes the id unique, so no points carry over from earlier tests or runs.
		device(app, "dev-manager-" + System.nanoTime());
		manager = new ScoreManager(app);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// For example "1/1" is a successful add and "2/0" a failed cost; 0 and -1 only
				// show up if an extra is missing.
				results.add(intent.getIntExtra("type", 0) + "/" + intent.getIntExtra("result", -1));
			}
		}, new IntentFilter("com.EVTALIA.result"));
	}

	@Test
	public void addCostAndResetChangeTheDevicesPointsOnTheServer() throws Exception {
		manager.addScore(10);
		await(() -> results.size() == 1);
		manager.costScore(4);
		await(() -> results.size() == 2);
		assertEquals("[1/1, 2/1]", results.toString());
		// 10 added minus 4 spent leaves 6 on the server.
		assertEquals(6.0, query(), 0);
		// 花费超过余额时服务器拒绝
		manager.costScore(7);
		await(() -> results.size() == 3);
		assertEquals("2/0", results.get(2));
		assertEquals(6.0, query(), 0);
		// AsyncTask 按顺序执行：查询在重置之后
		manager.reSet();
		assertEquals(0.0, query(), 0);
	}

	@Test
	public void zeroOrLessSendsNothingAndBroadcastsAFailure() throws Exception {
		manager.addScore(5);
		await(() -> results.size() == 1);
		manager.addScore(-2);
		manager.costScore(0);
		manager.costScore(-3);
		// Non-positive amounts fail with a broadcast and no server call, so running the main
		// looper is enough to deliver them, and await is not needed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1/1, 1/0, 2/0, 2/0]", results.toString());
		assertEquals(5.0, query(), 0);
	}
}
