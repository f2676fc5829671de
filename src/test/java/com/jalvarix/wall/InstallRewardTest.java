/*
 * Drives the ad wall's install-and-reward path under Robolectric, from the detail screen through
 * the APK download to the credit given for an install and for a visit on a later day. runner()
 * builds the first served ad, installScreen() waits for the downloaded APK to be handed to the
 * installer, and wallWithRunnerInstalled() seeds an install time before tapping that app's row on
 * the wall. All steps share the SharedPrefs file WallUtil.FILENAME, keyed by package: "package:"
 * marks a started download, "haveinstallflag" marks a rewarded install and "haveinstalltime" holds
 * the install time in milliseconds as text.
 */
package com.jalvarix.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.image.DownloadManager;
import com.jalvarix.wall.image.SerializeUtil;
import com.jalvarix.wall.image.SharedPrefs;
import com.jalvarix.wall.model.AdEntry;
import com.tornelin.AppSetup;
import com.tornelin.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/** Detail screen, download, install report and the second-day reward. */
@RunWith(RobolectricTestRunner.class)
public class InstallRewardTest {
	/**
	 * Package of the first ad in adwall/wall.json, which runner() builds.
	 */
	private static final String RUNNER = "com.example.runner";
	/**
	 * One day in milliseconds (86,400,000); the tests set install times a little before or after
	 * this boundary.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The nanoTime suffix gives every test its own device id, so no two tests report from the
		// same device.
		app = Wall.setUp("dev-install-" + System.nanoTime());
	}

	private AdEntry runner() throws Exception {
		// Parses the whole served wall and takes the ad at index 0; the 1.0 is passed to the
		// AdEntry constructor unchanged.
		JSONObject ad = new JSONObject(Servers.text("adwall/wall.json")).getJSONArray("ads").getJSONObject(0);
		return new AdEntry(app, ad, 1.0);
	}

	/** Waits for the downloaded APK's install screen. */
	private Intent installScreen() throws Exception {
		// The download finishes off the main thread, so this polls until an activity start is
		// queued; peeking leaves the intent in place for getNextStartedActivity to take.
		AppSetup.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// An empty DOWNLOADING_KEY store shows the finished download was removed from the pending
		// queue that aRegainedConnectionResumesDownloads fills by hand.
		assertTrue(app.getSharedPreferences(Constants.DOWNLOADING_KEY, Context.MODE_PRIVATE).getAll().isEmpty());
		return install;
	}

	/**
	 * The install time is stored as a decimal string, as the wall reads it, before the wall opens,
	 * so the row is built with it.
	 */
	private ListViewActivity wallWithRunnerInstalled(long installTime) throws Exception {
		SharedPrefs.putString(app, WallUtil.FILENAME, "haveinstalltime" + RUNNER, String.valueOf(installTime));
		Intent intent = new Intent(app, ListViewActivity.class).putExtra("appKey", Wall.KEY);
		ListViewActivity activity = Robolectric.buildActivity(ListViewActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.wall_list);
		AppSetup.await(() -> list.getAdapter() != null);
		// 已安装的排在最后
		assertEquals(RUNNER, ((AdEntry) list.getAdapter().getItem(2)).getPackageName());
		// Building the row with a null convertView gives a fresh view whose listener is bound to
		// position 2; each caller then checks what the click did: a started app, a toast, or
		// nothing.
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_uninstall).performClick();
		return activity;
	}

	@Test
	public void detailDownloadsAndMarksThePackage() throws Exception {
		// The ad travels to DetailActivity as a Serializable extra under "appInfo", with the wall
		// key under "appKey".
		Intent intent = new Intent(app, DetailActivity.class).putExtra("appKey", Wall.KEY).putExtra("appInfo", runner());
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals("星际跑酷", ((TextView) detail.findViewById(R.id.appName)).getText());
		assertEquals("完成任务可以获得 100积分", ((TextView) detail.findViewById(R.id.appCount)).getText().toString());
		detail.findViewById(R.id.downloadButton).performClick();
		installScreen();
		// This "package:" mark is what the package-added receiver looks for;
		// anAppWithoutALauncherIsMarkedButNotStarted writes it by hand instead of downloading.
		assertTrue(SharedPrefs.contains(app, WallUtil.FILENAME, "package:" + RUNNER));
		// The download is also recorded as a JSON report stored under the package name plus
		// "_down", carrying the ad id and app key.
		JSONObject report = new JSONObject(SharedPrefs.getJsonString(app, WallUtil.FILENAME, RUNNER + "_down"));
		assertEquals(1, report.getInt("adentryid"));
		assertEquals(Wall.KEY, report.getString("appkey"));
	}

	@Test
	public void installIsRewardedOnceAndTheSecondDayVisitAfter24Hours() throws Exception {
		WallUtil wall = new WallUtil(app, Wall.KEY);
		// With a multiple of 2 the ad's 100 credits become 200 when the install is rewarded.
		wall.setMultiple(2);
		// inits() registers the receivers; without it the package-added broadcast below would go
		// unheard, as destroyUnregistersTheInstallReceiver shows.
		wall.inits();
		DownloadManager.getInstance().download(app, runner(), Wall.KEY);
		installScreen();
		// Gives the package a launcher activity so the receiver has something to start after
		// rewarding.
		Wall.install(app, RUNNER);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + RUNNER));
		app.sendBroadcast(added);
		// The reward arrives asynchronously; 100 credits × 2 = 200.
		AppSetup.await(() -> wall.getTotalCredit() == 200);
		assertEquals(200, wall.getTotalCredit());
		assertEquals(RUNNER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("true", SharedPrefs.getDecodedValue(app, WallUtil.FILENAME, "haveinstallflag" + RUNNER));
		// 标记已删除: 再次的安装广播不上报也不启动
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Installed one day and one second ago, just past the 24-hour limit.
		ListViewActivity activity = wallWithRunnerInstalled(System.currentTimeMillis() - DAY - 1000);
		// The second-day visit adds 40 on top of the install's 200.
		AppSetup.await(() -> wall.getTotalCredit() == 240);
		assertEquals(240, wall.getTotalCredit());
		assertEquals(RUNNER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void theSecondDayVisitWaits24Hours() throws Exception {
		Wall.install(app, RUNNER);
		// Installed one minute less than a day ago, so the visit is refused with a toast.
		ListViewActivity activity = wallWithRunnerInstalled(System.currentTimeMillis() - DAY + 60000);
		assertEquals("请再过一天再打开应用吧", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The "enterflag1" entry is not set to "true" by the refused visit.
		assertFalse("true".equals(SharedPrefs.getStringValue(app, WallUtil.FILENAME, "enterflag1")));
	}

	@Test
	public void anAppWithoutALauncherIsMarkedButNotStarted() throws Exception {
		// installPackage adds the package with no launcher activity, unlike Wall.install.
		PackageInfo info = new PackageInfo();
		info.packageName = RUNNER;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Marks the package as one the wall downloaded, as detail's download button would.
		SharedPrefs.putString(app, WallUtil.FILENAME, "package:" + RUNNER, "true");
		new WallUtil(app, Wall.KEY).inits();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + RUNNER)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("true", SharedPrefs.getDecodedValue(app, WallUtil.FILENAME, "haveinstallflag" + RUNNER));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Even after more than a day, tapping the row starts nothing, since no launch intent
		// exists.
		assertNull(shadowOf(wallWithRunnerInstalled(System.currentTimeMillis() - DAY - 1000)).getNextStartedActivity());
	}

	@Test
	public void aRegainedConnectionResumesDownloads() throws Exception {
		// Queues the serialized ad as an unfinished download under its package name, the form the
		// wall resumes from.
		app.getSharedPreferences(Constants.DOWNLOADING_KEY, Context.MODE_PRIVATE).edit()
				.putString(RUNNER, SerializeUtil.serialize(runner())).commit();
		new WallUtil(app, Wall.KEY).inits();
		// The connectivity broadcast makes the receiver registered by inits() restart the queued
		// download, which installScreen() then sees complete.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		installScreen();
	}
}
