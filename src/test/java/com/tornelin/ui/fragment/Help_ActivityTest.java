/*
 * Checks that Help_Activity shows help text from the server while online and keeps it under the
 * HELP key, then shows the stored copy once there is no network. The order matters. The online run
 * fills the stored entry first. Then the entry is overwritten with a known reply and the active
 * network is removed, so the second screen can only show text taken from that entry.
 */
package com.tornelin.ui.fragment;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Help_ActivityTest {

	private static String shown(Help_Activity activity) {
		return ((TextView) activity.findViewById(R.id.help)).getText().toString();
	}

	@Test
	public void showsHelpOnlineAndCachedOffline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppSetup.newUser(app);
		// the system keeps the connectivity state as a sticky broadcast
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Help_Activity online = Robolectric.buildActivity(Help_Activity.class).setup().get();
		await(() -> shown(online).startsWith("1. 做任务赚金币"));
		assertTrue(new Helper().getJson("HELP", app).contains("做任务赚金币"));

		new Helper().setJson("{\"code\":\"0\",\"html\":\"缓存的帮助\"}", "HELP", app);
		// With no active network the second screen has to read the entry written just above, so
		// seeing its html value proves the stored entry was used.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Help_Activity offline = Robolectric.buildActivity(Help_Activity.class).setup().get();
		await(() -> shown(offline).equals("缓存的帮助"));
	}
}
