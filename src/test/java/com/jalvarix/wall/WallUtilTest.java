/*
 * Tests WallUtil's public surface: credits scaled by the multiple, the currency name, refusal of a
 * short balance, opening the wall, the remaining credits a user can still earn, the server's wall
 * state and unregistering on destroy. Values persist in the SharedPrefs file WallUtil.FILENAME, so
 * a new WallUtil for the same context sees what an earlier one stored.
 */
package com.jalvarix.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalvarix.wall.image.SharedPrefs;
import com.tornelin.AppSetup;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallUtilTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Wall.setUp("dev-util");
	}

	@Test
	public void creditsAndCurrencyNameAreKeptWithTheMultiple() {
		WallUtil wall = new WallUtil(app, Wall.KEY);
		// The currency name defaults to the value asserted here until setWall() stores another.
		assertEquals("积分", WallUtil.getWall(app));
		wall.setWall("金币");
		assertEquals("金币", WallUtil.getWall(app));
		wall.setMultiple(1.5);
		// A new instance reads the stored multiple back, proving it persists.
		wall = new WallUtil(app, Wall.KEY);
		assertEquals(1.5, wall.getMultiple(), 0);
		wall.addCredit(7);
		// 7 credits × 1.5 = 10.5, stored as 10.
		assertEquals(10, wall.getTotalCredit());
		assertTrue(wall.minusCredit(4));
		// The deduction is scaled too: 4 × 1.5 = 6, and 10 − 6 = 4.
		assertEquals(4, new WallUtil(app, Wall.KEY).getTotalCredit());
	}

	@Test
	public void minusRefusesAShortBalanceAndOffersTheWall() {
		// The refusal dialog needs an Activity window, so WallUtil gets an activity here and not
		// the application.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		WallUtil wall = new WallUtil(screen, Wall.KEY);
		wall.addCredit(5);
		// Asking for 6 with 5 available is refused, and the balance stays untouched.
		assertFalse(wall.minusCredit(6));
		assertEquals(5, wall.getTotalCredit());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's neutral button opens the wall with the same app key.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ListViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Wall.KEY, started.getStringExtra("appKey"));
	}

	@Test
	public void minusWithoutAnActivityRefusesAShortBalance() {
		WallUtil wall = new WallUtil(app, Wall.KEY);
		wall.addCredit(5);
		assertFalse(wall.minusCredit(6));
		assertEquals(5, wall.getTotalCredit());
		// 没有 Activity 的窗口, 设备上对话框会崩溃
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void getCreditListOpensTheWall() {
		new WallUtil(app, Wall.KEY).getCreditList();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ListViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Wall.KEY, started.getStringExtra("appKey"));
		// The replace() leaves "fisrtenter", the key getCreditList() sets to "true".
		assertEquals("true", SharedPrefs.getStringValue(app, WallUtil.FILENAME, ("fisrtenter_winscredit2.2").replace("_winscredit2.2", "")));
	}

	@Test
	public void totalCanGetCountsOnlyAppsNotInstalledNorRewarded() throws Exception {
		WallUtil wall = new WallUtil(app, Wall.KEY);
		wall.setMultiple(2);
		Wall.install(app, "com.example.runner");
		SharedPrefs.putString(app, WallUtil.FILENAME, "haveinstallflagcom.example.ledger", "true");
		// runner is excluded as installed and ledger as already rewarded, so only the third ad
		// counts, at a multiple of 2.
		assertEquals(160, wall.getTotalCanGet());
		final AtomicReference<Integer> async = new AtomicReference<Integer>();
		// The callback form must report the same total once its background work posts back.
		wall.getTotalCanGet(new WallUtil.TotalCanGet() {
			public void getTotalGet(int count) {
				async.set(count);
			}
		});
		AppSetup.await(() -> async.get() != null);
		assertEquals(Integer.valueOf(160), async.get());
	}

	@Test
	public void totalCanGetWorksWithoutThePhonePermission() {
		// Denying the phone permission must not stop the total being computed.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals(230, new WallUtil(app, Wall.KEY).getTotalCanGet());
	}

	@Test
	public void wallIsCloseAsksTheServer() throws Exception {
		// The blocking and callback forms both return false for the refused key.
		assertTrue(new WallUtil(app, Wall.KEY).wallIsClose());
		assertFalse(new WallUtil(app, Wall.CLOSED_KEY).wallIsClose());
		final AtomicReference<Boolean> async = new AtomicReference<Boolean>();
		new WallUtil(app, Wall.CLOSED_KEY).wallIsClose(new WallUtil.WallState() {
			public void getWallState(boolean open) {
				async.set(open);
			}
		});
		AppSetup.await(() -> async.get() != null);
		assertEquals(Boolean.FALSE, async.get());
	}

	@Test
	public void destroyUnregistersTheInstallReceiver() {
		WallUtil wall = new WallUtil(app, Wall.KEY);
		wall.inits();
		// After destroy() the install receiver is gone, so the broadcast below neither starts the
		// app nor clears the "package:" mark.
		wall.destroy();
		SharedPrefs.putString(app, WallUtil.FILENAME, "package:com.example.runner", "true");
		Wall.install(app, "com.example.runner");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.runner")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(SharedPrefs.contains(app, WallUtil.FILENAME, "package:com.example.runner"));
	}
}
