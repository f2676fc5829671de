/*
 * Tests BaiduOffer together with OffersManager. Points waiting in OffersManager are reported to
 * the server when the screen opens, and they are taken off only when the server accepts. open
 * starts the screen and drains its AsyncTasks, so the report and its reply are finished before any
 * assertion. The stored pack value shows the outcome: empty after an accepted report, and NULL
 * when there were no points or the server refused.
 */
package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BaiduOfferTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Helper helper = new Helper();

	private ActivityController<BaiduOffer> open() throws Exception {
		Intent intent = new Intent(app, BaiduOffer.class).putExtra("type", "baidu").putExtra("title", "百度任务")
				.putExtra("long_cmt", "安装应用赚金币").putExtra("url", "about:blank")
				.putExtra("url1", "https://www.app-server.example/a.png").putExtra("url2", "https://www.app-server.example/b.png");
		ActivityController<BaiduOffer> offer = Robolectric.buildActivity(BaiduOffer.class, intent).setup();
		// Without this drain, the report and its reply could still be pending when the test
		// asserts.
		OfferFixture.drain();
		return offer;
	}

	@Test
	public void reportsWallPointsAndTakesThemOffAfterTheServerAccepts() throws Exception {
		AppSetup.newUser(app);
		OffersManager.addPoints(app, 120);
		BaiduOffer offer = open().get();
		assertEquals("百度任务", ((TextView) offer.findViewById(R.id.app_name_ver)).getText().toString());
		assertEquals("安装应用赚金币", ((TextView) offer.findViewById(R.id.explanation)).getText().toString());
		assertEquals(1, ((ListView) offer.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals(0, OffersManager.getPoints(app));
		assertEquals("", helper.getJson("pack", app));
	}

	@Test
	public void refusedReportKeepsThePoints() throws Exception {
		AppSetup.newUser(app);
		// Overwriting USERID with an id the server refuses makes the report fail, so the 80 points
		// remain in OffersManager.
		helper.setJson("19999999", "USERID", app);
		OffersManager.addPoints(app, 80);
		open();
		assertEquals(80, OffersManager.getPoints(app));
		assertEquals("NULL", helper.getJson("pack", app));
	}

	@Test
	public void floatingBarGoesWithTheScreen() throws Exception {
		AppSetup.newUser(app);
		ActivityController<BaiduOffer> screen = open();
		ShadowWindowManagerImpl wm = Shadow.extract(screen.get().getSystemService(Context.WINDOW_SERVICE));
		int before = wm.getViews().size();
		// Scrolling far down adds the bar as the next view in the window manager, and destroying
		// the screen removes it.
		screen.get().findViewById(R.id.scrollView2).scrollTo(0, 1000);
		View bar = wm.getViews().get(before);
		screen.pause().stop().destroy();
		assertFalse(wm.getViews().contains(bar));
	}

	@Test
	public void noPointsReportsNothing() throws Exception {
		AppSetup.newUser(app);
		open();
		// With no points added, pack reads NULL, the same as after a refused report.
		assertEquals("NULL", helper.getJson("pack", app));
	}
}
