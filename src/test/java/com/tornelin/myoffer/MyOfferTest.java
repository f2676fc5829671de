/*
 * Opens MyOffer for a fresh user with title and long_cmt extras and lets OfferFixture deliver the
 * offer list. It checks that the title reaches the header and that both offers appear as rows with
 * a name and a point label. Clicking a row must start a view intent for that offer's URL.
 */
package com.tornelin.myoffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelin.AppSetup;
import com.tornelin.R;
import com.tornelin.ui.integral_wall.OfferFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOfferTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void listsTheOwnOffersAndARowOpensItsUrl() throws Exception {
		AppSetup.newUser(app);
		Intent intent = new Intent(app, MyOffer.class).putExtra("title", "精品推荐").putExtra("long_cmt", "安装应用拿金币");
		MyOffer offer = Robolectric.buildActivity(MyOffer.class, intent).setup().get();
		// The list is drained before it is read, because the count assertion below does not poll.
		OfferFixture.drain();
		assertEquals("精品推荐", ((TextView) offer.findViewById(R.id.app_name_ver)).getText().toString());
		ListView list = offer.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so its texts can be read even
		// before the list lays out children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天天消消乐", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("+300金币", ((TextView) row.findViewById(R.id.app_jifen)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(offer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.app.example/offer/xiaoxiaole", opened.getDataString());
	}
}
