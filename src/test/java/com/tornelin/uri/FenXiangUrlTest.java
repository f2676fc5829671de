/*
 * Robolectric tests that start FenXiangUrl with a url and a webname extra and check the URL its
 * WebView loads. The test stores the user id and device parameters through Helper first. The
 * loaded URL must carry them as a query string, after '?' when the page has no query and after '&'
 * when it already has one.
 */
package com.tornelin.uri;

import static com.tornelin.AppSetup.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornelin.R;
import com.tornelin.db.help.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenXiangUrlTest {

	/**
	 * setup() drives the activity through its start-up. The title view must show the webname
	 * extra. await then polls until the shadow WebView records a load, so a load issued after
	 * setup returns is still seen.
	 */
	private String load(String url) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, FenXiangUrl.class).putExtra("url", url).putExtra("webname", "每日精选");
		FenXiangUrl activity = Robolectric.buildActivity(FenXiangUrl.class, intent).setup().get();
		assertEquals("每日精选", ((TextView) activity.findViewById(R.id.webname)).getText().toString());
		WebView wv = (WebView) activity.findViewById(R.id.wv);
		await(() -> shadowOf(wv).getLastLoadedUrl() != null);
		return shadowOf(wv).getLastLoadedUrl();
	}

	@Test
	public void loadsThePageWithTheDeviceParameters() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Helper helper = new Helper();
		helper.setPhoneParameter("dev1", "android", "1.0", "15", context);
		helper.setJson("10000001", "USERID", context);
		// The expected order is userid, device, platform, ver, time and os; time is matched as \d+
		// because it changes on every call.
		String params = "userid=10000001&device=dev1&platform=android&ver=1.0&time=\\d+&os=15";
		String page = "https://www.app-server.example/static/task.html";
		// Dots in the page are escaped so the regex matches them literally.
		assertTrue(load(page).matches(page.replace(".", "\\.") + "\\?" + params));
		// An existing query such as from=home is kept, and the parameters follow it after '&'.
		assertTrue(load(page + "?from=home").matches(page.replace(".", "\\.") + "\\?from=home&" + params));
	}
}
