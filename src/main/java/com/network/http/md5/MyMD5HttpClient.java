/*
 * Adds the sign to a copy of the parameters and sends it through MyHttpClient, so the caller's map
 * is left unchanged.
 */
package com.network.http.md5;

import android.content.Context;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

//带签名的POST：sign为按顺序连接的 key=value& 再加上 key=URL.KEY 的MD5
public class MyMD5HttpClient {

	public static String myOffer_md5_Post(String base, Map<String, String> params, String path, Context context) {
		// LinkedHashMap keeps the caller's iteration order and puts sign last.
		Map<String, String> signed = new LinkedHashMap<String, String>(params);
		// The sign is computed over params and not over signed, so it never covers itself.
		signed.put("sign", sign(params));
		return MyHttpClient.with_Reference_Post(base, signed, path, context);
	}

	public static String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Values are joined raw, without URL encoding, and every pair ends with '&': {a=1,
			// b=2} gives a=1&b=2& followed by the key part.
			text.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		text.append("key=").append(new URL().KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte is masked to 0..255 and written as two lowercase hex digits, which
				// gives 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this path is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
