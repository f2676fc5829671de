/*
 * Robolectric tests of the score wall. They cover the ScoreActivity tabs and reloads,
 * AppListAdapter row binding and stage images, SoftDetailActivity download and install, ItemView
 * install detection and LoopTask give-up. App data comes from score/apps.json, served through
 * Servers, and server reports are checked in ScoreServer.REPORTS. Static state such as
 * AdManager.S_urls is reset before it is checked, so earlier tests cannot satisfy the assertions.
 */
package com.EVTALIA.score;

import static com.EVTALIA.score.ScoreManagerTest.device;
import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.EVTALIA.conne.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ScoreServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** The stand-in's app: 0 has three steps, 1 two, 2 one. */
	static JSONObject json(int i) throws Exception {
		// The file is parsed on every call, so callers can put fields into the returned object
		// without affecting other tests.
		return new JSONArray(Servers.text("score/apps.json")).getJSONObject(i);
	}

	@Test
	public void wallListsEachTabAndRefreshesOnInstallAndOnReturn() throws Exception {
		device(app, "dev-wall");
		// writeFiles stores the value that the activity later restores into AdManager.S_urls;
		// nulling the field first proves the activity set it.
		new ScoreManager(app).writeFiles("r-last");
		AdManager.S_urls = null;
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		// The list and the app name load asynchronously, so both are awaited.
		await(() -> activity.pages.listAdapter != null && activity.appName != null);
		assertEquals("r-last", AdManager.S_urls);
		assertTrue(ScoreServer.REPORTS.contains("p.scorewall.example/sys/d.php  r-last"));
		assertEquals("积分墙", activity.appName);
		assertEquals(3, activity.pages.listAdapter.getCount());

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The content's first child is a LinearLayout whose third child holds the tab views;
		// clicking the third tab moves both the pager and currentTab to 2.
		LinearLayout tabs = (LinearLayout) ((LinearLayout) content.getChildAt(0)).getChildAt(2);
		tabs.getChildAt(2).performClick();
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertEquals(2, activity.currentTab);
		ListAdapter games = activity.pages.listViews[2].getAdapter();
		assertEquals(1, games.getCount());
		assertEquals("方块消消乐", ((AppData) games.getItem(0)).getName());

		AppListAdapter before = activity.pages.listAdapter;
		// A package-added broadcast makes the activity reload its list, seen as a new adapter
		// instance.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
		await(() -> activity.pages.listAdapter != before);

		activity.pages.listViews[0].performItemClick(null, 0, 0);
		// Clicking the first row starts the detail screen with the row's AppData under "appInfo".
		Intent detail = shadowOf(activity).getNextStartedActivity();
		AppData first = (AppData) detail.getSerializableExtra("appInfo");
		assertEquals("晴天天气", first.getName());
		AppListAdapter shown = activity.pages.listAdapter;
		// Returning result code 8 with the app under "appData" triggers another reload.
		shadowOf(activity).receiveResult(detail, 8, new Intent().putExtra("appData", first));
		await(() -> activity.pages.listAdapter != shown);
		// Cancelled so the refresh timer does not outlive the test.
		activity.timer.cancel();
	}

	@Test
	public void aSecondScreenGetsTheStoredDataAndEachStopsItsTimerWhenDestroyed() throws Exception {
		new ScoreManager(app).writeFiles("r-again");
		AdManager.S_urls = null;
		// The first screen is destroyed before the second is built, yet the second still reads the
		// stored data.
		Robolectric.buildActivity(ScoreActivity.class).setup().destroy();
		ScoreActivity second = Robolectric.buildActivity(ScoreActivity.class).setup().destroy().get();
		assertEquals("r-again", second.scoreData);
		// Timer.schedule throws IllegalStateException once a timer is cancelled, which proves that
		// destroy stopped this screen's timer.
		assertThrows(IllegalStateException.class, () -> second.timer.schedule(new RefreshTask(second), 60000));
	}

	@Test
	public void aRowShowsTheItemThatTookItsPlace() throws Exception {
		List<AppData> items = new ArrayList<>();
		items.add(new AppData(json(2)));
		AppListAdapter adapter = new AppListAdapter(items, app);
		// The first getView binds the one-step app. The list is then changed, and the second call
		// must show the new item rather than reuse the old binding.
		adapter.getView(0, null, null);
		items.set(0, new AppData(json(1)));
		adapter.notifyDataSetChanged();
		assertEquals("方块消消乐", ((ItemViewHolder) adapter.getView(0, null, null).getTag()).nameText.getText().toString());
	}

	static Bitmap asset(String name) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(name));
	}

	static Bitmap shown(ImageView view) {
		// null means no image was set on the view.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void stepCountAndCompletionChooseTheStageImage() throws Exception {
		List<AppData> items = new ArrayList<>();
		items.add(new AppData(json(2).put("completed", "0")));
		items.add(new AppData(json(1).put("completed", "0")));
		items.add(new AppData(json(0).put("completed", "0")));
		items.add(new AppData(json(0).put("completed", "1")));
		AppListAdapter adapter = new AppListAdapter(items, app);
		ItemViewHolder[] rows = new ItemViewHolder[4];
		for (int i = 0; i < 4; i++) {
			rows[i] = (ItemViewHolder) adapter.getView(i, null, null).getTag();
		}
		assertNull(shown(rows[0].stageOneImage));
		assertNull(shown(rows[0].stageImage));
		assertTrue(shown(rows[1].stageOneImage).sameAs(asset("Schedule-Reward1.png")));
		assertTrue(shown(rows[2].stageImage).sameAs(asset("Schedule-Reward2.png")));
		assertEquals("+10", rows[2].stepThreeReward.getText().toString());
		assertTrue(shown(rows[3].stageImage).sameAs(asset("Schedule-Reward3.png")));
		assertFalse(shown(rows[3].stageImage).sameAs(asset("Schedule-Reward2.png")));
		assertEquals("恭喜!此阶段已完成", rows[3].stepTwoDesc.getText().toString());
	}

	@Test
	public void detailShowsStepsAndInstallDownloadsReportsAndOpensTheInstaller() throws Exception {
		device(app, "dev-detail");
		AppData data = new AppData(json(0));
		Intent intent = new Intent(app, SoftDetailActivity.class).putExtra("appInfo", data);
		SoftDetailActivity detail = Robolectric.buildActivity(SoftDetailActivity.class, intent).setup().get();
		assertEquals("晴天天气", detail.nameText.getText().toString());
		// 标题、三步、提示
		assertEquals(5, ((LinearLayout) detail.rootLayout.getChildAt(3)).getChildCount());
		// downButton toggles the description between unlimited lines and three lines.
		detail.downButton.performClick();
		assertEquals(Integer.MAX_VALUE, detail.descriptionText.getMaxLines());
		detail.downButton.performClick();
		assertEquals(3, detail.descriptionText.getMaxLines());

		// Clicking the fifth child starts the download. It ends at 100% progress with a d.php
		// report and the package name saved through writeFiles. The system installer then opens
		// the downloaded 3000-byte file.
		detail.rootLayout.getChildAt(4).performClick();
		await(() -> detail.progressBar.getProgress() == 100);
		await(() -> ScoreServer.REPORTS.contains("p.adhost.example/sys/d.php com.example.weather r1001"));
		assertEquals("com.example.weather", new ScoreManager(app).readFiles());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(3000, new File(installer.getData().getPath()).length());

		// Tapping the title finishes with result 8 and returns the app under "appData".
		detail.titleText.performClick();
		assertEquals(8, shadowOf(detail).getResultCode());
		assertEquals("晴天天气", ((AppData) shadowOf(detail).getResultIntent().getSerializableExtra("appData")).getName());
	}

	@Test
	public void installFoundIsReportedAndTheScoreCheckCreditsTheReward() throws Exception {
		device(app, "dev-chain");
		List<Double> balances = new ArrayList<>();
		// The static score callback collects balances, so the reward credit can be awaited.
		ScoreManager.scoreMagager = balances::add;
		ItemView item = new ItemView(app, new AppData(json(0)));
		item.createView();
		// 第50次检测提交积分
		item.checkCount = 49;
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.weather";
		// Installing the package makes the check find it, which leads to a toast, an s_ard.php
		// report, a balance of 30 and the ad id ";1001;" recorded in AdIdStore.
		shadowOf(app.getPackageManager()).installPackage(info);
		item.onDownloadFinished();
		await(() -> balances.contains(30.0));
		assertEquals("Success!", ShadowToast.getTextOfLatestToast());
		assertTrue(ScoreServer.REPORTS.contains("p.adhost.example/sys/s_ard.php com.example.weather r1001"));
		assertTrue(new AdIdStore().readId().contains(";1001;"));
	}

	@Test
	public void loopGivesUpAfterNinetyRuns() throws Exception {
		ItemView item = new ItemView(app, new AppData(json(0)));
		item.loopTimer = new Timer();
		LoopTask task = new LoopTask(item, "com.example.none");
		// 89 runs must leave the timer usable, shown by the dummy task being scheduled without
		// error. The 90th run must cancel it with appFound still false.
		for (int i = 0; i < 89; i++) {
			task.run();
		}
		item.loopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 60000);
		task.run();
		assertFalse(item.appFound);
		assertThrows(IllegalStateException.class, () -> item.loopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 60000));
	}
}
