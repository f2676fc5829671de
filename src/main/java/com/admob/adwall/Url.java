/*
 * Returns fixed pieces of the server address, which WallRunnable joins in the order getwww(1),
 * getwww(2), getmap, geturl2, getType.
 */
package com.admob.adwall;

/**
 * 广告服务器地址的各段，拼起来是 http://www.admobwall.example/adwall
 */
public class Url {

	public static String getwww(int i) {
		// Any argument other than 1 gives the host prefix.
		if (i == 1) {
			return "http://";
		}
		return "www.";
	}

	public static String getmap(int i) {
		return "admobwall";
	}

	public static String geturl2(int i) {
		return ".example";
	}

	public static String getType(int i) {
		return "/adwall";
	}
}
