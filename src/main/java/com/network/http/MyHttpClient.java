/*
 * Sends the parameters as a form-encoded POST to base + path and reads the whole reply as UTF-8
 * text. A non-200 status and any exception both give the same "NO" string.
 */
package com.network.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

//以POST方式提交表单参数，返回服务器应答；失败时返回"NO"
public class MyHttpClient {

	public static String with_Reference_Post(String base, Map<String, String> params, String path, Context context) {
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values are URL-encoded in map order, so {a: "x y", b: "1"} gives a=x+y&b=1.
			// A null value becomes the text "null" through String.valueOf.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append("&");
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success, so other 2xx codes such as 201 also give "NO".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "NO";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (Exception e) {
			// String.valueOf keeps Log.e from receiving a null message.
			Log.e("MyHttpClient", String.valueOf(e.getMessage()));
			return "NO";
		}
	}
}
