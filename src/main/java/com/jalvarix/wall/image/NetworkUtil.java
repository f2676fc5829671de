/*
 * Reports the active connection's type and uses the extra code 12 for mobile connections that have
 * a system default proxy host.
 */
package com.jalvarix.wall.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
	/** 走系统代理的移动网络 (wap) */
	public static final int TYPE_WAP = 12;

	/**
	 * 当前网络类型: ConnectivityManager 的类型, 有系统代理的移动网络为 12, 无网络为 -1
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		// For example, Wi-Fi returns ConnectivityManager.TYPE_WIFI unchanged, while mobile with a
		// proxy host returns 12 instead of TYPE_MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && android.net.Proxy.getDefaultHost() != null) {
			return TYPE_WAP;
		}
		return info.getType();
	}
}
