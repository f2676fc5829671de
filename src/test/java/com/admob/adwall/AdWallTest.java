/*
 * Robolectric tests of the AdWall screen opened with a key as ADWallManager opens it. They cover
 * row text for each ad type, download-and-install, the award after install, failed downloads, the
 * size task and the no-network case. Controller.entity is cleared before each test and awaited as
 * the sign that a download finished. The controller is destroyed after each test, so every test
 * must assign it.
 */
package com.admob.adwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.admob.adwall.entity.ADEntity;
import com.tornelin.AppSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.AdmobServer;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class AdWallTest {

	ActivityController<AdWall> controller;
	AdWall wall;

	@Before
	public void start() throws Exception {
		Servers.start();
		Controller.entity = null;
	}

	@After
	public void close() {
		controller.destroy();
	}

	/** Opens the wall as ADWallManager does and waits for its rows. */
	void open(String key) throws Exception {
		Intent intent = new Intent().putExtra("key", key);
		controller = Robolectric.buildActivity(AdWall.class, intent).setup();
		wall = controller.get();
		// Rows are ready once the loading dialog is hidden.
		AppSetup.await(() -> !AdWall.dialog.isShowing());
	}

	View row(int i) {
		// Rows are the children of the first child of the view found by id 123456789, in the order
		// the ads were received.
		return ((ViewGroup) ((ViewGroup) wall.findViewById(123456789)).getChildAt(0)).getChildAt(i);
	}

	String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	Button button(int i) {
		return (Button) row(i).findViewById(111131);
	}

	/**
	 * Registers the package together with a launcher activity pk + ".Main", so the wall can detect
	 * the install and resolve an intent to open it.
	 */
	static void install(String pk) {
		PackageInfo info = new PackageInfo();
		info.packageName = pk;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pk;
		ActivityInfo activity = new ActivityInfo();
		activity.name = pk + ".Main";
		activity.packageName = pk;
		info.activities = new ActivityInfo[] {activity};
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = activity;
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pk), launcher);
	}

	@Test
	public void rowsFollowTheAdType() throws Exception {
		// Installed before opening, so its row's button opens the app instead of downloading it.
		install("com.example.two");
		open("k-list");
		assertEquals("k-list", ADWallManager.key);
		// 1: 字节换算成 M；2: sz 原样；3: 网页
		assertEquals("App One", text(0, 111121));
		assertEquals("1.5M", text(0, 111122));
		assertEquals("下载得10金币", text(0, 111144));
		assertEquals("App Two", text(1, 111121));
		assertEquals("2.5M", text(1, 111122));
		assertEquals("免费试用", text(1, 111144));
		assertEquals("Read the ad page", text(2, 111121));
		assertEquals("网页", text(2, 111122));
		assertEquals("打开得10金币", text(2, 111144));
		// Downloadable rows get a downloadListener and keep their progress bar hidden until a
		// download starts.
		assertTrue(shadowOf(button(0)).getOnClickListener() instanceof AdWallInit.downloadListener);
		assertEquals(View.GONE, row(0).findViewById(111132).getVisibility());
		// 已安装的应用：按钮打开它
		button(1).performClick();
		assertEquals("com.example.two", shadowOf(wall).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(shadowOf(button(2)).getOnClickListener() instanceof AdWallInit.downloadListener);
		// Icons load asynchronously, so the first row's image is awaited.
		AppSetup.await(() -> ((ImageView) row(0).findViewById(111111)).getDrawable() != null);
	}

	@Test
	public void downloadEndsInInstallAndAwardsOnInstall() throws Exception {
		open("k-dl");
		button(0).performClick();
		// The button stays disabled while its download runs, which prevents a second download.
		assertFalse(button(0).isEnabled());
		AppSetup.await(() -> Controller.entity != null);
		assertEquals(100, ((ProgressBar) row(0).findViewById(111132)).getProgress());
		Intent installer = shadowOf(wall).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer opens the apk at the path MyAdapter.getPath builds from the app name; the
		// server must log track 1, the click and the download.
		assertEquals(MyAdapter.getPath("App One"), installer.getData().getPath());
		AppSetup.await(() -> AdmobServer.REPORTS.contains("track 1") && AdmobServer.REPORTS.contains("1 com.example.one")
				&& AdmobServer.REPORTS.contains("2 com.example.one"));

		install("com.example.one");
		wall.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
		// The package-added broadcast leads the server to credit 10 under "k-dl/null".
		AppSetup.await(() -> Integer.valueOf(10).equals(AdmobServer.SCORES.get("k-dl/null")));
		// After a restart the row sees the app is installed, and its button launches the main
		// activity.
		controller.pause().stop().restart();
		button(0).performClick();
		assertEquals("com.example.one.Main", shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		open("k-err");
		// Points the first ad at a missing file, so the download fails, the toast appears, the
		// button is enabled again and the progress bar is hidden again.
		BeanUtils.setFieldValue(AdWall.adEntities.get(0), "curl", "http://www.admobwall.example/adwall/file/none.apk");
		button(0).performClick();
		AppSetup.await(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button(0).isEnabled());
		assertEquals(View.GONE, row(0).findViewById(111132).getVisibility());
	}

	@Test
	public void downloadFileRunsTheDownloadOnItsThread() throws Exception {
		open("k-file");
		// A holder with only its progress bar set is enough for downloadFile; the file must land
		// at the app's path with 20480 bytes.
		AdWallInit.viewHolder holder = new AdWallInit.viewHolder(null);
		holder.progressBar = (ProgressBar) row(1).findViewById(111132);
		FileUtil.downloadFile((ADEntity) AdWall.adEntities.get(1), holder);
		AppSetup.await(() -> Controller.entity != null);
		assertEquals(20480, new java.io.File(MyAdapter.getPath("App Two")).length());
		assertTrue(AdmobServer.REPORTS.contains("2 com.example.two"));
	}

	@Test
	public void sizeTaskShowsTheFileSize() throws Exception {
		open("k-size");
		ADEntity entity = (ADEntity) AdWall.adEntities.get(1);
		TextView view = new TextView(wall);
		new AsctaskSize(entity, view).execute(entity);
		// 20480 bytes is 20480 / 1048576 ≈ 0.0195 MB, shown rounded as "0.02M".
		AppSetup.await(() -> "0.02M".equals(view.getText().toString()));
	}

	@Test
	public void sizeTaskEndsOnAnEmptyFile() throws Exception {
		open("k-size0");
		ADEntity entity = (ADEntity) AdWall.adEntities.get(1);
		BeanUtils.setFieldValue(entity, "curl", "http://www.admobwall.example/adwall/file/empty.apk");
		TextView view = new TextView(wall);
		new AsctaskSize(entity, view).execute(entity);
		// An empty file must still finish the task, which shows "0M".
		AppSetup.await(() -> "0M".equals(view.getText().toString()));
	}

	@Test
	public void noNetworkOnlyToasts() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With neither wifi nor mobile network info, the wall only toasts, yet it still builds the
		// row container.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		controller = Robolectric.buildActivity(AdWall.class).setup();
		assertEquals("网络连接失败，请检查网络。。。", ShadowToast.getTextOfLatestToast());
		assertNotNull(controller.get().findViewById(123456789));
	}
}
