/*
 * Tests DianJinOffer: each award that the DianJinPlatform balance receives while the screen is
 * open is reported to the server, and the balance is spent once the server accepts. open passes
 * the key and pub_id extras and drains the screen's AsyncTasks. The award tests then add points
 * and drain again. The second test holds the serial AsyncTask executor so two awards queue up,
 * then asks the server's query endpoint for the user's total to prove both arrived.
 */
package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bodong.dianjinweb.DianJinPlatform;
import com.network.http.MyHttpClient;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DianJinOfferTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<DianJinOffer> open() throws Exception {
		Intent intent = new Intent(app, DianJinOffer.class).putExtra("type", "dianjin").putExtra("title", "点金任务")
				.putExtra("key", "dj-key").putExtra("pub_id", "1001").putExtra("long_cmt", "激活应用赚金币")
				.putExtra("url", "about:blank").putExtra("url1", "https://www.app-server.example/a.png")
				.putExtra("url2", "https://www.app-server.example/b.png");
		ActivityController<DianJinOffer> offer = Robolectric.buildActivity(DianJinOffer.class, intent).setup();
		// Draining here lets the screen's first round of work finish before the tests add awards.
		OfferFixture.drain();
		return offer;
	}

	@Test
	public void eachActivationIsReportedAndConsumedAfterTheServerAccepts() throws Exception {
		AppSetup.newUser(app);
		DianJinOffer offer = open().get();
		assertEquals("点金任务", ((TextView) offer.findViewById(R.id.app_name_ver)).getText().toString());
		assertEquals(1, ((ListView) offer.findViewById(android.R.id.list)).getAdapter().getCount());

		DianJinPlatform.addPoints(app, 50);
		OfferFixture.drain();
		// A balance back at 0 shows the award of 50 was spent after the server accepted the
		// report.
		assertEquals(0, DianJinPlatform.getBalance(app));
		assertEquals("", new Helper().getJson("pack", app));
		// the package cleared by the first report does not stop the next one
		DianJinPlatform.addPoints(app, 70);
		OfferFixture.drain();
		assertEquals(0, DianJinPlatform.getBalance(app));
	}

	@Test
	public void anAwardStillWaitingToUploadReachesTheServer() throws Exception {
		String uid = AppSetup.newUser(app);
		open();
		// the first upload still waits in the task queue when the second award comes
		Semaphore busy = new Semaphore(0);
		// A task that blocks on the semaphore occupies the serial executor, so both uploads wait
		// behind it until release is called.
		AsyncTask.SERIAL_EXECUTOR.execute(busy::acquireUninterruptibly);
		DianJinPlatform.addPoints(app, 50);
		DianJinPlatform.addPoints(app, 70);
		busy.release();
		OfferFixture.drain();
		List<String> p = new Helper().getPhoneParameter(app);
		// Queries the server directly with this user's phone parameters. A jifen value of 120
		// equals 50 plus 70, so neither award was lost.
		String reply = MyHttpClient.with_Reference_Post("https://www.app-server.example/",
				new NetWorkPackage().setLoading(uid, p.get(0), p.get(1), "1.0", p.get(3)), "query?", app);
		assertEquals("120", new JSONObject(reply).getString("jifen"));
	}

	@Test
	public void floatingBarShowsPastTheStartButtonAndGoesWithTheScreen() throws Exception {
		AppSetup.newUser(app);
		ActivityController<DianJinOffer> screen = open().windowFocusChanged(true);
		DianJinOffer offer = screen.get();
		ShadowWindowManagerImpl wm = Shadow.extract(offer.getSystemService(Context.WINDOW_SERVICE));
		int before = wm.getViews().size();
		View start = offer.findViewById(R.id.zhixing);
		// One pixel above the start button's top adds no view. At the top, the bar appears with
		// the button's height.
		offer.onScroll(start.getTop() - 1);
		assertEquals(before, wm.getViews().size());
		offer.onScroll(start.getTop());
		View bar = wm.getViews().get(before);
		assertEquals(start.getHeight(), bar.getLayoutParams().height);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, ((WindowManager.LayoutParams) bar.getLayoutParams()).type);
		screen.pause().stop().destroy();
		assertFalse(wm.getViews().contains(bar));
	}
}
