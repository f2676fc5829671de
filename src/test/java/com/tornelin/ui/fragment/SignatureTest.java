/*
 * Tests the Signature screen, opened with type, title, log_cmt and url extras. checkIn clicks the
 * check-in button and waits until a reply dialog shows, because the answer arrives asynchronously.
 * The tests then read the dialog text, the stored points and whether closing the dialog finishes
 * the screen. A successful check-in ends the screen and a refusal keeps it open. Closed requests,
 * unreadable replies and a missing user id each still leave the button usable. The last test
 * follows the floating bar that the window manager gains once the scroll view reaches the button.
 */
package com.tornelin.ui.fragment;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;


import com.sun.net.httpserver.HttpHandler;
import com.tornelin.AppFlow;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.DatabaseHelper;
import com.tornelin.db.help.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
	private static final String PAGE = "https://www.app-server.example/static/task.html";
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppSetup.newUser(context);
	}

	private ActivityController<Signature> open() {
		Intent intent = new Intent(context, Signature.class).putExtra("type", "qiandao")
				.putExtra("title", "每日签到").putExtra("log_cmt", "每天签到一次").putExtra("url", PAGE);
		return Robolectric.buildActivity(Signature.class, intent).setup();
	}

	/** Taps the button and returns the reply dialog once it shows. */
	private Dialog checkIn(Signature activity) throws Exception {
		activity.findViewById(R.id.zhixing).performClick();
		// Both conditions must hold: the latest dialog is showing, and it holds the OK button that
		// the reply dialogs have.
		await(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.my_text)).getText().toString();
	}

	@Test
	public void checksInOnceADay() throws Exception {
		Signature first = open().get();
		assertEquals("每日签到", ((TextView) first.findViewById(R.id.app_name_ver)).getText().toString());
		assertEquals("每天签到一次", ((TextView) first.findViewById(R.id.explanation)).getText().toString());
		WebView wv = (WebView) first.findViewById(R.id.wv);
		await(() -> PAGE.equals(shadowOf(wv).getLastLoadedUrl()));

		Dialog ok = checkIn(first);
		assertEquals("签到成功，获得10金币", text(ok));
		assertEquals("10", new Helper().getUserjf(context));
		ok.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(first.isFinishing());

		Signature second = open().get();
		Dialog refused = checkIn(second);
		assertEquals("今天已经签过到了，明天再来吧", text(refused));
		// Points stay at 10 after the refusal, so the second tap awarded nothing.
		assertEquals("10", new Helper().getUserjf(context));
		refused.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(second.isFinishing());
	}

	@Test
	public void aClosedFailedOrUnreadableCheckInAllowsAnotherTap() throws Exception {
		ActivityController<Signature> closed = open();
		closed.get().findViewById(R.id.zhixing).performClick();
		closed.pause().stop().destroy();
		Signature activity = open().get();
		checkIn(activity).dismiss();

		// Swaps the backend handler for one that answers with HTML. The finally block puts the old
		// handler back, so the later checks in this test reach the normal backend again.
		HttpHandler backend = AppFlow.serve("www.app.example", ex -> Servers.reply(ex, 200, "<html>"));
		Dialog failed;
		try {
			failed = checkIn(activity);
		} finally {
			AppFlow.serve("www.app.example", backend);
		}
		assertEquals("请求服务器失败，请联系客服", text(failed));
		failed.dismiss();
		// no user id: the request is not sent
		context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		checkIn(activity).dismiss();
		// The first tap after deleting the database is dismissed without being read. The next tap
		// shows the failure text, so a missing user id ends in the same dialog as an unreadable
		// reply.
		assertEquals("请求服务器失败，请联系客服", text(checkIn(activity)));
	}

	@Test
	public void floatingBarShowsPastTheButtonAndGoesWithTheScreen() throws Exception {
		ActivityController<Signature> screen = open().windowFocusChanged(true);
		Signature activity = screen.get();
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		int before = wm.getViews().size();
		View button = activity.findViewById(R.id.zhixing), scroll = activity.findViewById(R.id.scrollView2);
		// Scrolling to one pixel short of the button's top adds no view. Reaching the top adds
		// exactly one view at index before, the bar, as tall as the button.
		scroll.scrollTo(0, button.getTop() - 1);
		assertEquals(before, wm.getViews().size());
		scroll.scrollTo(0, button.getTop());
		View bar = wm.getViews().get(before);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, params.type);
		assertEquals(button.getHeight(), params.height);
		screen.pause().stop().destroy();
		assertFalse(wm.getViews().contains(bar));
	}
}
