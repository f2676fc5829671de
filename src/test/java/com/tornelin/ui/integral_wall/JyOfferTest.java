/*
 * Checks that JyOffer reports the scores ADWallManager holds for its key when it opens, which
 * empties them, and that its button starts AdWall with the same key. The scores are awarded before
 * the screen exists. Both steps are awaited because the report and the activity start happen
 * asynchronously.
 */
package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.admob.adwall.ADWallManager;
import com.admob.adwall.AdWall;
import com.tornelin.AppSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JyOfferTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void reportsTheAdmobScoresAndSpendsThem() throws Exception {
		AppSetup.newUser(app);
		new ADWallManager(app, "jy-key");
		ADWallManager.awardScores(45, "com.example.jy");
		Intent intent = new Intent(app, JyOffer.class).putExtra("type", "91admob").putExtra("title", "91任务")
				.putExtra("key", "jy-key").putExtra("long_cmt", "下载应用赚金币").putExtra("url", "about:blank");
		JyOffer offer = Robolectric.buildActivity(JyOffer.class, intent).setup().get();
		AppSetup.await(() -> new ADWallManager(app, "jy-key").getScores() == 0);

		offer.findViewById(com.tornelin.R.id.zhixing).performClick();
		// A one-element array lets the lambda store the intent it found, so the assertions after
		// the wait can use it.
		final Intent[] wall = new Intent[1];
		AppSetup.await(() -> (wall[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(AdWall.class.getName(), wall[0].getComponent().getClassName());
		assertEquals("jy-key", wall[0].getStringExtra("key"));
	}
}
