/*
 * Checks the personal tab. It covers the user info fetched by Personal_Service and shown on the
 * page, large counts shortened to 万 units, and a single service receiver across restarts. It also
 * covers the bundled info offline, the refresh button's success and failure toasts, and the record
 * rows that open a web page. setUp stores phone parameters and sends the sticky connectivity
 * broadcast the page reads on start.
 */
package com.tornelin.ui.activity;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.tornelin.AppFlow;
import com.tornelin.R;
import com.tornelin.db.DatabaseHelper;
import com.tornelin.db.help.Helper;
import com.tornelin.service.Personal_Service;
import com.tornelin.uri.FenXiangUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppBackend;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	private final Helper helper = new Helper();
	private Application app;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		app = RuntimeEnvironment.getApplication();
		helper.setPhoneParameter("dev-personal", "android", "1.0", "35", app);
		// 系统的网络广播是粘性的
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private Personal_Activity open(String uid) {
		helper.setJson(uid, "USERID", app);
		return Robolectric.buildActivity(Personal_Activity.class).setup().get();
	}

	private static String text(Personal_Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** As the main tabs do: Personal_Service runs until the page has fetched userinfo?. */
	private Personal_Activity openFetched(String uid) throws InterruptedException {
		final Personal_Activity a = open(uid);
		// The activity's own start of the service is not run; a service built here is started once
		// with id 1, and the poll waits for the points text.
		Robolectric.buildService(Personal_Service.class).create().startCommand(0, 1);
		await(() -> !text(a, R.id.jf).isEmpty());
		return a;
	}

	@Test
	public void pageShowsTheFetchedUserinfo() throws Exception {
		// 1500 points with 1000 in the second count are expected to give LV3 at 50 on the round
		// bar, with no exchange records.
		String uid = AppBackend.newUser(1500, 1000, 0, 0);
		Personal_Activity a = openFetched(uid);

		assertEquals(uid, text(a, R.id.uid));
		assertEquals("1500", text(a, R.id.jf));
		assertEquals("LV3", text(a, R.id.dj));
		assertEquals(50, (int) ReflectionHelpers.getField(a.findViewById(R.id.roundProgressBar1), "progress"));
		assertEquals("兑换记录", text(a, R.id.jl_b));
		assertEquals("0", text(a, R.id.jlb_cnt));
		assertEquals("1500", helper.getUserjf(app));
		assertNotEquals("NULL", helper.getJson("GERENG", app));
		// The service stops itself once the page has its data.
		assertEquals(Personal_Service.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void countsOver10000AreShownInWan() throws Exception {
		// earned = points + spent = 12,000,000
		Personal_Activity a = openFetched(AppBackend.newUser(8740001, 250000, 3000000, 9999));

		// The four counts add up as 8,740,001 + 250,000 + 3,000,000 + 9,999. From 10,000 a count
		// is shown in whole 万 units, so 250000 becomes 25万, while 9999 stays whole.
		assertEquals("1200万", text(a, R.id.ljyz));
		assertEquals("25万", text(a, R.id.dhqb));
		assertEquals("300万", text(a, R.id.dhhf));
		assertEquals("9999", text(a, R.id.tx));
		// A single count of 2,500,000 in the last slot shows as 250万, so that field is shortened
		// the same way.
		a = openFetched(AppBackend.newUser(0, 0, 0, 2500000));
		assertEquals("250万", text(a, R.id.tx));
	}

	@Test
	public void restartKeepsOneServiceReceiver() {
		ActivityController<Personal_Activity> c = Robolectric.buildActivity(Personal_Activity.class).setup();
		// Restarting runs the start callbacks again, yet the receiver for the service's action
		// must be registered only once.
		c.pause().stop().restart().resume(); // back from a record page
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.Personal_Service")).size());
	}

	@Test
	public void offlineShowsTheBundledInfo() throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Personal_Activity a = open("99999999");
		// Offline the page fills from bundled data, and the GERENG cache stays unset.
		await(() -> !text(a, R.id.dj).isEmpty());

		assertEquals("LV1", text(a, R.id.dj));
		assertEquals("任务记录", text(a, R.id.jl_a));
		assertEquals("NULL", helper.getJson("GERENG", app));
	}

	@Test
	public void refreshShowsTheServersPoints() throws Exception {
		final Personal_Activity a = open(AppBackend.newUser(700, 0, 0, 0));
		// No service is run here; the update button's own request fills the points and the local
		// balance.
		a.findViewById(R.id.update).performClick();
		await(() -> !text(a, R.id.jf).isEmpty());

		assertEquals("700", text(a, R.id.jf));
		assertEquals("积分刷新成功", ShadowToast.getTextOfLatestToast());
		assertEquals("700", helper.getUserjf(app));
	}

	@Test
	public void refreshFailureIsSaid() throws Exception {
		Personal_Activity a = open("99999999");
		refreshFails(a);
		assertEquals(android.view.View.GONE, a.findViewById(R.id.loading).getVisibility());

		// each failure frees the button again: a refused code, a page that is not JSON, no phone parameters
		HttpHandler backend = AppFlow.serve("www.app.example", null);
		try {
			for (String page : new String[] {"{\"code\":\"1\"}", "<html>error</html>"}) {
				AppFlow.serve("www.app.example", ex -> Servers.reply(ex, 200, page));
				refreshFails(a);
			}
		} finally {
			AppFlow.serve("www.app.example", backend);
		}
		new DatabaseHelper(app).getWritableDatabase().delete("Hardware_Table", null, null);
		refreshFails(a);
	}

	/**
	 * Clearing earlier toasts makes the poll wait for this click's toast, not a stale one.
	 */
	private static void refreshFails(Personal_Activity a) throws InterruptedException {
		ShadowToast.reset();
		a.findViewById(R.id.update).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("积分刷新失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordRowOpensItsPage() throws Exception {
		Personal_Activity a = openFetched(AppBackend.newUser(0, 0, 0, 0));
		// layout2 opens FenXiangUrl with the record page URL and its title in the url and webname
		// extras.
		a.findViewById(R.id.layout2).performClick();

		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(FenXiangUrl.class.getName(), started.getComponent().getClassName());
		assertEquals("https://www.app.example/log/use?type=qq", started.getStringExtra("url"));
		assertEquals("Q币记录", started.getStringExtra("webname"));

		// With no network, layout5 shows a toast instead of starting a page.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		a.findViewById(R.id.layout5).performClick();
		assertEquals("链接服务器失败!请检查你的网络", ShadowToast.getTextOfLatestToast());
	}
}
