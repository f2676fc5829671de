/*
 * Stores the subscriber id in a static field that the constructor sets, and offers a plain GET
 * that returns the body as UTF-8 text.
 */
package com.admob.adwall.getAd;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设备标识和请求广告服务器。
 */
public class AdUrl {

	/**
	 * Stays null until an AdUrl is constructed, and getIMSi returns whatever the latest
	 * construction stored.
	 */
	private static String IMSI;

	public AdUrl(Context context, String key) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		IMSI = tm.getSubscriberId();
	}

	public static String getIMSi() {
		return IMSI;
	}

	/**
	 * GET 请求（type 1），返回回复内容；连接失败返回 null。
	 */
	public static String connServerForResult(int type, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// The 10-second limits apply to connecting and to each read. Error statuses make
			// getInputStream throw, so they also end in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads in 1 KB chunks until the end of the stream, then decodes the whole body at
			// once so multi-byte characters split across chunks stay intact.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
