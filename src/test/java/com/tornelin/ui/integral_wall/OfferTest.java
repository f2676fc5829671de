/*
 * Tests the generic Offer screen with its wall SDKs: opening a screen reports the wall's balance
 * to the server and spends it, and the button opens that wall's activity. row builds the extras of
 * a home row. open loads the class named in an intent and drains its AsyncTasks.
 * startedByTheButton clicks the start button and returns the next started activity. A refused
 * report must leave the credit in place.
 */
package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.EVTALIA.score.ScoreActivity;
import com.EVTALIA.score.ScoreManager;
import com.jalvarix.wall.ListViewActivity;
import com.jalvarix.wall.WallUtil;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.ui.activity.Recommend_ActivityTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A home row's extras as Recommend_Activity puts them. */
	private Intent row(Class<? extends Offer> screen, String type, String key) {
		return new Intent(app, screen).putExtra("type", type).putExtra("title", type + "任务").putExtra("key", key)
				.putExtra("long_cmt", "下载应用赚金币").putExtra("url", "about:blank")
				.putExtra("url1", "https://www.app-server.example/a.png");
	}

	/**
	 * Loading the class named in the intent lets rows taken from Recommend_ActivityTest open
	 * whichever screen they name.
	 */
	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity offer = Robolectric.buildActivity(screen, intent).setup().get();
		OfferFixture.drain();
		return offer;
	}

	private Intent startedByTheButton(Activity offer) {
		offer.findViewById(R.id.zhixing).performClick();
		return shadowOf(offer).getNextStartedActivity();
	}

	@Test
	public void escoreReportsTheScoreWallBalanceAndCostsIt() throws Exception {
		AppSetup.newUser(app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "offer-escore");
		new ScoreManager(app).addScore(40);
		OfferFixture.drain();
		Activity offer = open(row(Offer.class, "escore", "es-key"));
		assertEquals("escore任务", ((TextView) offer.findViewById(R.id.app_name_ver)).getText().toString());
		assertEquals(1, ((ListView) offer.findViewById(android.R.id.list)).getAdapter().getCount());
		// queryScore answers through a callback, so the result lands in an array that starts at -1
		// and is read after a drain. A value of 0 shows the 40 points were spent.
		final double[] balance = {-1};
		new ScoreManager(app).queryScore(score -> balance[0] = score);
		OfferFixture.drain();
		assertEquals(0, balance[0], 0);
		assertEquals(ScoreActivity.class.getName(), startedByTheButton(offer).getComponent().getClassName());
	}

	@Test
	public void jalvarixRowsReportTheWallCreditAndOpenTheWallWithTheirKey() throws Exception {
		AppSetup.newUser(app);
		Map<String, Intent> rows = Recommend_ActivityTest.screensOfTheRows(app);
		for (String type : new String[] { "mobile7", "doumeng", "zhimeng" }) {
			// Credit is added again before each row opens, since each opening spends the credit
			// and the check after it expects 0.
			new WallUtil(app, "any").addCredit(60);
			Activity offer = open(rows.get(type));
			assertEquals(0, new WallUtil(app, "any").getTotalCredit());
			if (type.equals("zhimeng")) {
				assertEquals("智盟积分墙", ((TextView) offer.findViewById(R.id.app_name_ver)).getText().toString());
			}
			Intent wall = startedByTheButton(offer);
			assertEquals(ListViewActivity.class.getName(), wall.getComponent().getClassName());
			// Each row's key must reach the wall as appKey, formed as the row type followed by
			// -app-key.
			assertEquals(type + "-app-key", wall.getStringExtra("appKey"));
		}
	}

	@Test
	public void refusedReportLeavesTheWallCredit() throws Exception {
		AppSetup.newUser(app);
		// A user id the server refuses keeps the 25 credits on the wall.
		new Helper().setJson("19999999", "USERID", app);
		new WallUtil(app, "any").addCredit(25);
		open(row(Offer.class, "youmi", "ym-key"));
		assertEquals(25, new WallUtil(app, "any").getTotalCredit());
	}
}
