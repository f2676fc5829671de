package com.tornelin.ui.integral_wall;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bodong.dianjinweb.DianJinPlatform;
import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.db.help.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DianJinOfferTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachActivationIsReportedAndConsumedAfterTheServerAccepts() throws Exception {
		AppSetup.newUser(app);
		Intent intent = new Intent(app, DianJinOffer.class).putExtra("type", "dianjin").putExtra("title", "点金任务")
				.putExtra("key", "dj-key").putExtra("pub_id", "1001").putExtra("long_cmt", "激活应用赚金币")
				.putExtra("url", "about:blank").putExtra("url1", "https://www.app-server.example/a.png")
				.putExtra("url2", "https://www.app-server.example/b.png");
		DianJinOffer offer = Robolectric.buildActivity(DianJinOffer.class, intent).setup().get();
		OfferFixture.drain();
		assertEquals("点金任务", ((TextView) offer.findViewById(R.id.app_name_ver)).getText().toString());
		assertEquals(1, ((ListView) offer.findViewById(android.R.id.list)).getAdapter().getCount());

		DianJinPlatform.addPoints(app, 50);
		OfferFixture.drain();
		assertEquals(0, DianJinPlatform.getBalance(app));
		assertEquals("", new Helper().getJson("pack", app));
		// the package cleared by the first report does not stop the next one
		DianJinPlatform.addPoints(app, 70);
		OfferFixture.drain();
		assertEquals(0, DianJinPlatform.getBalance(app));
	}
}
