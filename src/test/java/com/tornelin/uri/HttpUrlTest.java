/*
 * Robolectric tests of HttpUrl. setHttp prefixes a relative path with the dev.service.example
 * host, and setHttp2 keeps a full URL; both append the stored user id and device parameters.
 * loadurl must call WebView.loadUrl on the caller's own thread.
 */
package com.tornelin.uri;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import com.tornelin.db.help.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlTest {

	@Test
	public void buildsGetUrlsWithTheDeviceParameters() {
		Context context = RuntimeEnvironment.getApplication();
		Helper helper = new Helper();
		helper.setPhoneParameter("dev 1", "android", "1.0", "15", context);
		helper.setUers(context, "12345", "pwd", "10000001");
		helper.setJson("10000001", "USERID", context);
		// The device "dev 1" must appear as dev+1, so values are form-encoded.
		String params = "userid=10000001&device=dev\\+1&platform=android&ver=1\\.0&time=\\d+&os=15";
		HttpUrl httpUrl = new HttpUrl(context);
		assertTrue(httpUrl.setHttp("web/faq?").matches("http://dev\\.service\\.example/web/faq\\?" + params));
		assertTrue(httpUrl.setHttp2("https://www.app.example/help?").matches("https://www\\.app\\.example/help\\?" + params));
	}

	@Test
	public void loadsTheUrlOnTheCallersThread() {
		Context context = RuntimeEnvironment.getApplication();
		Thread[] on = new Thread[1];
		// This WebView records the thread loadUrl runs on instead of loading anything.
		new HttpUrl(context).loadurl(new WebView(context) {
			@Override
			public void loadUrl(String url) {
				on[0] = Thread.currentThread();
			}
		}, "about:blank");
		assertSame(Thread.currentThread(), on[0]);
	}
}
