/*
 * Checks the wall list screen: how it sorts, filters and opens ads, its fallback to a cached list,
 * a reload run from a busy thread pool, and the icon file cache. open() starts ListViewActivity
 * for an app key and waits for the list to load in the background and get its adapter; pkg() reads
 * the package at a row. Each test's list comes from the server for Wall.KEY, which serves three
 * ads, or for Wall.CLOSED_KEY, which refuses, leaving an empty list unless an earlier load was
 * cached.
 */
package com.jalvarix.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.image.AsyncImageLoader;
import com.jalvarix.wall.image.StorageUtil;
import com.jalvarix.wall.image.ThreadPool;
import com.jalvarix.wall.model.AdEntry;
import com.tornelin.AppSetup;
import com.tornelin.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A fixed device id is enough here; unlike the install tests, these tests store no reward
		// per device.
		app = Wall.setUp("dev-list");
	}

	private ListViewActivity open(String appKey) throws Exception {
		Intent intent = new Intent(app, ListViewActivity.class).putExtra("appKey", appKey);
		ListViewActivity activity = Robolectric.buildActivity(ListViewActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.wall_list);
		// The adapter is set only once the background load has posted back, so until then the list
		// has none.
		AppSetup.await(() -> list.getAdapter() != null);
		return activity;
	}

	private static String pkg(ListView list, int position) {
		return ((AdEntry) list.getAdapter().getItem(position)).getPackageName();
	}

	@Test
	public void listsSortsFiltersAndOpensTheDetail() throws Exception {
		ListViewActivity activity = open(Wall.KEY);
		ListView list = (ListView) activity.findViewById(R.id.wall_list);
		assertEquals(3, list.getCount());
		assertEquals("com.example.runner", pkg(list, 0));
		assertEquals("com.example.blocks", pkg(list, 1));
		final View row = list.getAdapter().getView(0, null, list);
		assertEquals("星际跑酷", ((TextView) row.findViewById(R.id.text_name)).getText());
		assertEquals("完成任务可以获得 100积分", ((TextView) row.findViewById(R.id.text_install_credit)).getText().toString());
		// The icon loads asynchronously; after it shows, its file must be in the image cache at
		// the path StorageUtil derives from the URL.
		AppSetup.await(() -> ((ImageView) row.findViewById(R.id.image_icon)).getDrawable() != null);
		assertNotNull(((ImageView) row.findViewById(R.id.image_icon)).getDrawable());
		String icon = ((AdEntry) list.getAdapter().getItem(0)).getIconUrl();
		assertTrue(new File(StorageUtil.getInstance().getFilePath(app, Constants.IMAGE_DIR, icon)).length() > 0);

		activity.findViewById(R.id.btn_seller).performClick();
		AppSetup.await(() -> list.getCount() == 1);
		assertEquals("com.example.ledger", pkg(list, 0));
		activity.findViewById(R.id.btn_price).performClick();
		AppSetup.await(() -> list.getCount() == 2);
		assertEquals("com.example.blocks", pkg(list, 1));

		View first = list.getAdapter().getView(0, null, list);
		// Both a row click and the row's install button open the detail screen, so two
		// DetailActivity intents are expected, each for runner.
		list.performItemClick(first, 0, 0);
		first.findViewById(R.id.btn_install).performClick();
		for (int i = 0; i < 2; i++) {
			Intent detail = shadowOf(activity).getNextStartedActivity();
			assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("com.example.runner", ((AdEntry) detail.getSerializableExtra("appInfo")).getPackageName());
			assertEquals(Wall.KEY, detail.getStringExtra("appKey"));
		}
	}

	@Test
	public void theCachedListIsShownWhenTheServerRefuses() throws Exception {
		// The first open fills the cache; the refused key then shows the same three rows.
		open(Wall.KEY).finish();
		ListView list = (ListView) open(Wall.CLOSED_KEY).findViewById(R.id.wall_list);
		assertEquals(3, list.getCount());
	}

	@Test
	public void aReloadChangesTheShownRowsOnTheUiThread() throws Exception {
		ListViewActivity closed = open(Wall.CLOSED_KEY);
		ListView list = (ListView) closed.findViewById(R.id.wall_list);
		// Robolectric clears preferences between tests, so with no cached list the refused key
		// shows nothing.
		assertEquals(0, list.getCount());
		open(Wall.KEY);
		// 线程池占满, 点击后的载入等主线程空下来再跑
		CountDownLatch hold = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) {
			ThreadPool.getInstance().execute(() -> {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			});
		}
		// With the pool held, the load for this click is queued behind the held tasks.
		closed.findViewById(R.id.btn_price).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		// Waits up to 5 s (500 × 10 ms) for the released load to post work to the main looper.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// 载入已交回主线程: 显示中的 adapter 在主线程外没有被改
		assertEquals(list.getCount(), list.getAdapter().getCount());
		AppSetup.await(() -> list.getCount() == 2);
	}

	@Test
	public void brokenIconFilesAreFetchedAgain() throws Exception {
		// Port 0 picks a free port; a response length of 0 tells HttpServer to stream the body
		// chunked, and throwing after 10 bytes cuts the transfer mid-body.
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[10]);
			ex.getResponseBody().flush();
			throw new IOException("cut");
		});
		cut.start();
		String url = "http://127.0.0.1:" + cut.getAddress().getPort() + "/cut.png";
		String path = StorageUtil.getInstance().getFilePath(app, Constants.IMAGE_DIR, url);
		AsyncImageLoader.downloadFile(url, path);
		cut.stop(0);
		// A cut download must leave no partial file at the cache path.
		assertFalse(new File(path).exists());

		String icon = "http://cdnads.oss.example/ad/runner.png";
		path = StorageUtil.getInstance().getFilePath(app, Constants.IMAGE_DIR, icon);
		// Three bytes that are no image, stored where the cached icon would be; the loader must
		// fetch the icon again and return a real bitmap.
		Files.write(Paths.get(path), new byte[] {1, 2, 3});
		AtomicReference<Drawable> shown = new AtomicReference<Drawable>();
		AsyncImageLoader.getInstance().loadImageAsync(app, icon, path, (drawable, u) -> shown.set(drawable));
		AppSetup.await(() -> shown.get() != null);
		assertNotNull(((BitmapDrawable) shown.get()).getBitmap());
	}
}
