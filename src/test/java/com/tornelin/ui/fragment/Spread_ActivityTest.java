/*
 * Checks Spread_Activity's invite page. Once loaded, it stores the invite link under TUIGUANGID
 * and server data containing a qr field under TUIGUANG. Both share buttons copy the link to the
 * clipboard. The QR button opens a dialog whose list shows the image from the server. The second
 * test only follows the floating bar, which is added to the window manager on scroll and removed
 * when the page is destroyed.
 */
package com.tornelin.ui.fragment;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.sync_load.MySpreadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class Spread_ActivityTest {

	@Test
	public void invitesThroughLinkAndQrCode() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String uid = AppSetup.newUser(context);
		Intent intent = new Intent(context, Spread_Activity.class).putExtra("title", "邀请好友");
		Spread_Activity activity = Robolectric.buildActivity(Spread_Activity.class, intent).setup().get();
		// The test takes a click listener on the share button as the sign that loading has
		// finished, and waits for it before reading the stored values.
		await(() -> activity.findViewById(R.id.apk_fx).hasOnClickListeners());
		String link = "https://www.app-server.example/invite?u=" + uid;
		Helper helper = new Helper();
		assertEquals(link, helper.getJson("TUIGUANGID", context));
		assertTrue(helper.getJson("TUIGUANG", context).contains("\"qr\""));

		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		for (int button : new int[] { R.id.apk_fx, R.id.wz_fx }) {
			// Clearing the clipboard before each click makes each assertion depend on that button
			// alone.
			cm.setText("");
			activity.findViewById(button).performClick();
			assertEquals(link, cm.getText().toString());
		}

		activity.findViewById(R.id.ewm_fx).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		assertTrue(list.getAdapter() instanceof MySpreadAdapter);
		// the QR image comes from the server (64 px) in place of the 48 px placeholder
		await(() -> list.getChildCount() == 1
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.erweima)).getDrawable().getIntrinsicWidth() == 64);
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void floatingBarGoesWithThePage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Spread_Activity.class);
		ActivityController<Spread_Activity> page = Robolectric.buildActivity(Spread_Activity.class, intent).setup();
		ShadowWindowManagerImpl wm = Shadow.extract(page.get().getSystemService(Context.WINDOW_SERVICE));
		int before = wm.getViews().size();
		// onScroll is called directly with 1000. At that offset the page adds the bar as the next
		// view in the window manager.
		page.get().onScroll(1000);
		View bar = wm.getViews().get(before);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, ((WindowManager.LayoutParams) bar.getLayoutParams()).type);
		page.pause().stop().destroy();
		assertFalse(wm.getViews().contains(bar));
	}
}
