/*
 * Sends encrypted POST requests to the server and returns the decrypted reply body. post opens a
 * proxied connection when NetworkUtil reports a WAP network, writes the data encrypted with a key
 * derived from the app key, and on HTTP 200 reads every line, joins them and decrypts them with
 * the same key. Any exception, an empty body or a failed decryption ends in null, so callers treat
 * null as failure. The singleton holds no state, since post is static.
 */
package com.jalvarix.wall.net;

import android.content.Context;

import com.jalvarix.wall.image.NetworkUtil;
import com.jalvarix.wall.image.CryptoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public final class HttpClient2 {
	private static HttpClient2 instance = null;

	private HttpClient2() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public final static synchronized HttpClient2 getInstance() {
		if (instance == null)
			instance = new HttpClient2();
		return instance;
	}

	public static String post(Context context, String data, String url, String appKey) {
		long time = System.currentTimeMillis();
		String response = null;
		try {
			HttpURLConnection connection = null;
			// On a WAP network the connection goes through the system's default HTTP proxy host
			// and port.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WAP) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
				connection = (HttpURLConnection) new URL(url).openConnection(proxy);
			} else {
				connection = (HttpURLConnection) new URL(url).openConnection();
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			connection.addRequestProperty("appkey", appKey);
			// Connecting and reading each give up after 10 seconds; the resulting IOException is
			// caught and turned into null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
			// The whole body is the encrypted data string, encrypted with the false flag where
			// SharedPrefs passes true.
			w.write(CryptoUtil.encrypt(data, buildKey(appKey), false));
			w.close();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getErrorStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder buf = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					buf.append(line);
				}
				br.close();
				return line;
			} else {
				InputStream is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder buf = new StringBuilder();
				String line;
				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before decryption.
				while ((line = br.readLine()) != null) {
					buf.append(line);
				}
				br.close();
				String responsData = buf.toString();
				if (!StringUtils.isEmpty(responsData)) {
					response = CryptoUtil.decrypt(responsData, buildKey(appKey));
				} else {
					response = null;
				}
			}
		} catch (MalformedURLException e) {
			response = null;
		} catch (IOException e) {
			response = null;
		} catch (Exception e) {
			response = null;
		}
		StringBuilder elapsed = new StringBuilder().append("");
		time = System.currentTimeMillis() - time;
		elapsed.append(time);
		return response;
	}

	// The cipher key is the first and last four characters of the app key
	private static String buildKey(String appKey) {
		// appKey needs at least four characters or substring throws, which post catches and turns
		// into null; with 4 to 7 characters the halves overlap, so "ABCDE" gives "ABCD" + "BCDE" =
		// "ABCDBCDE".
		return new StringBuffer().append(appKey.substring(0, 4)).append(appKey.substring(appKey.length() - 4)).toString();
	}
}
