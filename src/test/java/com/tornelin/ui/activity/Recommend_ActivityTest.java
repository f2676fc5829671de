/*
 * Covers the home task list. Online it runs Recommend_Service, lists the backend's 18 tasks,
 * caches them under HOME and loads row icons; a failed request shows a dialog instead. Offline it
 * lists cached tasks, or four bundled ones, and shows a settings banner. It also maps each row
 * type to the screen it opens, reloads on pull-to-refresh with one network receiver, and exits on
 * a second back press within two seconds. screensOfTheRows is public and static so other tests can
 * reuse it.
 */
package com.tornelin.ui.activity;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelin.AppFlow;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.service.Recommend_Service;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Recommend_ActivityTest {
	private Application app = RuntimeEnvironment.getApplication();
	private Helper helper = new Helper();

	@Before
	public void setUp() {
		// the system keeps the connectivity state as a sticky broadcast
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void offline() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private Recommend_Activity open() {
		return Robolectric.buildActivity(Recommend_Activity.class).setup().get();
	}

	/** Runs the Recommend_Service that the activity started, as the system would. */
	private void runService() throws Exception {
		// runNextService runs whatever service the activity started, and asserting its class
		// catches a start of the wrong service.
		assertEquals(Recommend_Service.class, AppFlow.runNextService().getClass());
	}

	/** The list once the activity has set an adapter other than the given one. */
	private static ListView loaded(Recommend_Activity activity, ListAdapter old) throws Exception {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Comparing with old lets the same helper wait for a refresh to replace an adapter, not
		// only for the first one to be set.
		await(() -> list.getAdapter() != null && list.getAdapter() != old);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The screen that each home row opens, by the row's type, once the home lists the backend's tasks. */
	public static Map<String, Intent> screensOfTheRows(Application app) throws Exception {
		// The sticky broadcast is sent here too, because callers outside this class skip this
		// class's setUp.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Recommend_Activity activity = Robolectric.buildActivity(Recommend_Activity.class).setup().get();
		assertEquals(Recommend_Service.class, AppFlow.runNextService().getClass());
		ListView list = loaded(activity, null);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is inflated on its own and clicked by position. The map key is the row's
			// type text, and a row that starts no activity still adds a null value.
			list.performItemClick(row, i, i);
			opened.put(text(row, R.id.list_type), shadowOf(activity).getNextStartedActivity());
		}
		return opened;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_text)).getText().toString();
	}

	@Test
	public void listsTheServersTasksOnline() throws Exception {
		AppSetup.newUser(app);
		Recommend_Activity activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.network).getVisibility());
		runService();
		ListView list = loaded(activity, null);
		assertEquals(18, list.getCount());
		assertTrue(helper.getJson("HOME", app).contains("有米任务墙"));
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		View row = list.getChildAt(1);
		assertEquals("邀请好友", text(row, R.id.list_title1));
		assertEquals("2.0万金币等你赚", text(row, R.id.list_jifen));
		ImageView icon = (ImageView) row.findViewById(R.id.list_image1);
		// The icon loads after the row is bound, so its width is polled rather than read at once.
		await(() -> icon.getDrawable().getIntrinsicWidth() == 56);
	}

	@Test
	public void aFailedRequestShowsTheServerDialog() throws Exception {
		// no device row yet, so the service cannot build its request
		Recommend_Activity activity = open();
		runService();
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(dialogText().startsWith("请求服务器失败"));
		// No adapter is set after the failure, so the list stays empty.
		assertNull(((ListView) activity.findViewById(android.R.id.list)).getAdapter());
	}

	@Test
	public void offlineListsTheCachedTasksWithJifenLabels() throws Exception {
		// Five bangzhu tasks that differ only in jifen; 999 must stay last because its entry
		// closes the array and the object.
		StringBuilder config = new StringBuilder("{\"config\":[");
		for (int jifen : new int[] { 12500, 10000, 9999, 1000, 999 }) {
			config.append("{\"type\":\"bangzhu\",\"img_url\":\"\",\"task_name\":\"t\",\"short_cmt\":\"\",\"long_cmt\":\"\",\"jifen\":\"")
					.append(jifen).append(jifen == 999 ? "\"}]}" : "\"},");
		}
		helper.setJson(config.toString(), "HOME", app);
		offline();
		Recommend_Activity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network).getVisibility());
		ListView list = loaded(activity, null);
		// 12500 rounds to 1.3万 and 10000 shows as 1.0万; below that, 9999 drops to whole thousands
		// as 9千, 1000 shows as 1千, and 999 gets no label.
		String[] labels = { "1.3万金币等你赚", "1.0万金币等你赚", "9千金币等你赚", "1千金币等你赚", "" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(list.getChildAt(i), R.id.list_jifen));
		}
		// Offline a click starts nothing and shows the network dialog instead.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("当前网络不通，请检查网络", dialogText());
		activity.findViewById(R.id.network).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void offlineWithoutCacheListsTheBundledTasks() throws Exception {
		offline();
		ListView list = loaded(open(), null);
		// Without a HOME cache the list falls back to four bundled tasks.
		assertEquals(4, list.getCount());
		assertEquals("每日签到", text(list.getChildAt(0), R.id.list_title1));
	}

	@Test
	public void rowsOpenTheScreenOfTheirType() throws Exception {
		String uid = AppSetup.newUser(app);
		Map<String, Intent> opened = screensOfTheRows(app);
		String[] screens = { "qiandao Signature", "tuiguang Spread_Activity", "share ShareActivity",
				"bangzhu Help_Activity", "web FenXiangUrl", "youmi Offer", "limei Offer", "wapx_game Offer",
				"dianjoy Offer", "escore Offer", "doumeng Offer", "zhimeng ZMOffer", "91admob JyOffer",
				"baidu BaiduOffer", "offer MyOffer", "dianjin DianJinOffer", "mobile7 MmadOffer" };
		// Seventeen listed types plus winads make 18 entries, matching the online row count;
		// winads maps to null because it starts no activity.
		assertEquals(screens.length + 1, opened.size());
		for (String screen : screens) {
			String[] s = screen.split(" ");
			assertTrue(screen, opened.get(s[0]).getComponent().getClassName().endsWith("." + s[1]));
		}
		// winads shows its wall through the SDK, for this user
		assertNull(opened.get("winads"));
		// Instead, the winads click stores the current user id in the winad_offers preferences.
		assertEquals(uid, app.getSharedPreferences("winad_offers", Context.MODE_PRIVATE).getString("userid", null));

		assertEquals("每天签到一次，领取当天的金币奖励。", opened.get("qiandao").getStringExtra("log_cmt"));
		Intent escore = opened.get("escore");
		// The escore row passes fixed ids in the pub_id and devid extras.
		assertEquals("escore-pub", escore.getStringExtra("pub_id"));
		assertEquals("escore-app-key", escore.getStringExtra("devid"));
		assertEquals("https://www.app-server.example/static/task.html?from=home", opened.get("web").getStringExtra("url"));
	}

	@Test
	public void pullToRefreshLoadsAgain() throws Exception {
		AppSetup.newUser(app);
		Recommend_Activity activity = open();
		runService();
		ListView list = loaded(activity, null);
		ListAdapter first = list.getAdapter();
		long t = SystemClock.uptimeMillis();
		// A press at y 10, a drag down to 410 and a release, which is expected to pull the list
		// into a refresh; all events share one down time.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_MOVE, 410 }, { MotionEvent.ACTION_UP, 410 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 10, touch[1], 0));
		}
		// The refresh starts Recommend_Service again asynchronously, so the test waits for the
		// start before running the service.
		await(() -> shadowOf(app).peekNextStartedService() != null);
		runService();
		loaded(activity, first);
		// Once the refresh completes, its time is stored under updated_at1 in the pull_to_refresh
		// preferences.
		await(() -> app.getSharedPreferences("pull_to_refresh", Context.MODE_PRIVATE).contains("updated_at1"));
		// the refresh's network receiver replaces the first one
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver instanceof Recommend_Activity.Recommend_Sniffer).count());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		offline();
		Recommend_Activity activity = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping past two seconds makes the next press count as a first press again, so it does
		// not exit; the press after it falls within the window and finishes the activity.
		Thread.sleep(2100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
