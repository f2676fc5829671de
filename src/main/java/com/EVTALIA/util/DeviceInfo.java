/*
 * Static helpers that give the screen size in pixels and the device id sent in the form posts.
 */
package com.EVTALIA.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
	// 安装后定时检测完成时提交积分的地址
	public static String SCORE_URL = "http://p.adhost.example/sys/score.php";

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// 服务器按这个id记每台设备的积分
	public static String getDeviceId(Context context) {
		// Settings.Secure.getString can return null, and callers concatenate the result, so a null
		// would be sent as the text null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
