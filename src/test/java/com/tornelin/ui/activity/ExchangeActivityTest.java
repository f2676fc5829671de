/*
 * Covers the exchange tab against the stub backend. It checks the reward list loaded by the
 * service the activity starts, the local point check, per-row input validation and the server's
 * own balance check. It also covers connection failures, the network receiver's lifetime and the
 * offline fallback. Each test first stores phone parameters, a user id and a local balance. The
 * screen compares the local balance with a row's cost, while the backend user holds the balance
 * the server checks.
 */
package com.tornelin.ui.activity;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.tornelin.AppFlow;
import com.tornelin.R;
import com.tornelin.db.DatabaseHelper;
import com.tornelin.db.help.Helper;
import com.tornelin.ui.fragment.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppBackend;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

	private final Helper helper = new Helper();
	private Application app;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		app = RuntimeEnvironment.getApplication();
		// Requests are built from these phone parameters; failedConnectionShowsTheServerDialog
		// deletes them to make one request fail.
		helper.setPhoneParameter("dev-exchange", "android", "1.0", "35", app);
	}

	/** Opens the tab with the sticky network broadcast and runs the service it starts, as the system would. */
	private Exchange_Activity open(String uid, String points) throws Exception {
		helper.setJson(uid, "USERID", app);
		helper.userJifenUpdata(points, app);
		// Sticky, so the receiver the activity registers gets the connectivity state at once, as
		// it would from the system.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Exchange_Activity a = Robolectric.buildActivity(Exchange_Activity.class).setup().get();
		// Offline the activity starts no service, so there is nothing to run.
		if (shadowOf(app).peekNextStartedService() != null) {
			AppFlow.runNextService();
		}
		return a;
	}

	private Exchange_Activity openList(String uid, String points) throws Exception {
		Exchange_Activity a = open(uid, points);
		final ListView list = a.findViewById(android.R.id.list);
		// Polls until the list has laid out at least one child, because the rows arrive only after
		// the service reply.
		await(() -> list.getChildCount() > 0);
		return a;
	}

	/**
	 * Returns empty text instead of failing when there is no dialog or no view with that id, so it
	 * can be polled.
	 */
	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null ? null : d.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static void tapRow(Exchange_Activity a, int row) {
		shadowOf((ListView) a.findViewById(android.R.id.list)).performItemClick(row);
	}

	/** Types into the open input dialog and presses OK; waits for the reply when a request goes out. */
	private static void enter(String text) throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(text);
		d.findViewById(R.id.dialog_button_ok).performClick();
		// The wait ends as soon as the latest dialog has no message view or is hidden, so an input
		// rejected before any request does not block.
		await(() -> !(ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
				&& ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void listAndRedeemQQCoins() throws Exception {
		// The backend user and the local balance both hold 1500, so row 0, costing 1000, passes
		// both checks and leaves 500 locally.
		Exchange_Activity a = openList(AppBackend.newUser(1500, 0, 0, 0), "1500");
		View row = ((ListView) a.findViewById(android.R.id.list)).getChildAt(0);
		assertEquals("10个Q币", ((TextView) row.findViewById(R.id.exchange_name)).getText().toString());
		assertEquals("1000", ((TextView) row.findViewById(R.id.cost)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());

		tapRow(a, 0);
		assertEquals("兑换Q币", dialogText(R.id.my_title));
		enter("12345678");

		assertTrue(dialogText(R.id.my_text).startsWith("兑换成功"));
		assertEquals("500", helper.getUserjf(app));
	}

	@Test
	public void pointsAreComparedWithTheCost() throws Exception {
		// The backend user has nothing; only the local 999 is compared with the 1000 cost, so the
		// refusal comes before any request.
		Exchange_Activity a = openList(AppBackend.newUser(0, 0, 0, 0), "999");
		tapRow(a, 0);
		assertTrue(dialogText(R.id.my_text).startsWith("您的积分不足1000"));

		// A local balance of exactly 1000 opens row 2's input dialog, so points equal to the cost
		// are enough.
		helper.userJifenUpdata("1000", app);
		tapRow(a, 2);
		assertEquals("兑换话费", dialogText(R.id.my_title));
	}

	@Test
	public void eachInputIsChecked() throws Exception {
		Exchange_Activity a = openList(AppBackend.newUser(5000, 0, 0, 0), "5000");
		tapRow(a, 0);
		// Rows 0, 2 and 4 take different kinds of input, and each rejects a malformed one without
		// spending points.
		enter("01234");
		assertEquals("你输入的是无效的QQ号", dialogText(R.id.my_text));
		tapRow(a, 2);
		enter("2345678901");
		assertEquals("你输入的是无效的手机号码", dialogText(R.id.my_text));
		tapRow(a, 4);
		enter("alipay");
		assertEquals("你输入的是无效的支付宝账号", dialogText(R.id.my_text));

		// 支付宝账号可以是邮箱或手机号
		tapRow(a, 4);
		enter("me@example.com");
		assertTrue(dialogText(R.id.my_text).startsWith("兑换成功"));
		tapRow(a, 4);
		enter("13800138000");
		assertTrue(dialogText(R.id.my_text).startsWith("兑换成功"));
		// 5000 minus two accepted redemptions on row 4 at 1000 each leaves 3000.
		assertEquals("3000", helper.getUserjf(app));
	}

	@Test
	public void serverRefusesWhenTheRealBalanceIsShort() throws Exception {
		// Locally 5000 passes, but the backend user holds only 900 of the 1000 needed, and the
		// refusal leaves the local balance untouched.
		Exchange_Activity a = openList(AppBackend.newUser(900, 0, 0, 0), "5000");
		tapRow(a, 2);
		enter("13800138000");

		assertEquals("您的积分不足1000,兑换失败", dialogText(R.id.my_text));
		assertEquals("5000", helper.getUserjf(app));
	}

	@Test
	public void failedConnectionShowsTheServerDialog() throws Exception {
		Exchange_Activity a = openList(AppBackend.newUser(5000, 0, 0, 0), "5000");
		helper.setJson("99999999", "USERID", app); // the server does not know this user: 403
		tapRow(a, 0);
		enter("12345678");

		assertTrue(dialogText(R.id.my_text).startsWith("连接服务器失败"));
		assertEquals("5000", helper.getUserjf(app));

		// a reply that is not the server's JSON, and a request that cannot be built without phone parameters
		HttpHandler backend = AppFlow.serve("www.app-server.example", ex -> Servers.reply(ex, 200, "<html>error</html>"));
		try {
			tapRow(a, 0);
			enter("12345678");
			assertTrue(dialogText(R.id.my_text).startsWith("连接服务器失败"));
		} finally {
			AppFlow.serve("www.app-server.example", backend);
		}
		// Hardware_Table holds the phone parameters stored in setUp, and emptying it gives the
		// last failure case.
		new DatabaseHelper(app).getWritableDatabase().delete("Hardware_Table", null, null);
		tapRow(a, 0);
		enter("12345678");
		assertTrue(dialogText(R.id.my_text).startsWith("连接服务器失败"));
	}

	@Test
	public void pullToRefreshKeepsOneNetworkReceiver() {
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ActivityController<Exchange_Activity> c = Robolectric.buildActivity(Exchange_Activity.class).setup();
		// Called a second time on the live activity; the receiver count must stay at 1, and
		// destroy must bring it to 0.
		ReflectionHelpers.callInstanceMethod(c.get(), "snifferReceiver"); // what a pull-to-refresh does
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(1, shadowOf(app).getReceiversForIntent(change).size());
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(change).size());
	}

	@Test
	public void failedServiceOffersTheLogin() throws Exception {
		// The backend does not know this user id, so the list request fails and the dialog offers
		// login; open has already run the service.
		Exchange_Activity a = open("99999999", "0");
		await(() -> !dialogText(R.id.my_text).isEmpty());
		assertTrue(dialogText(R.id.my_text).startsWith("请求服务器失败"));

		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineShowsTheBannerAndTheBundledList() throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// openList still finds rows offline, because the five bundled rewards fill the list
		// without a service.
		Exchange_Activity a = openList("99999999", "0");

		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(View.VISIBLE, a.findViewById(R.id.network).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.loadings).getVisibility());
		assertEquals(5, ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());
		// The bundled list is not written to the DUIHUAN cache as a JSON object.
		assertFalse(helper.getJson("DUIHUAN", app).startsWith("{"));

		a.findViewById(R.id.network).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}
}
