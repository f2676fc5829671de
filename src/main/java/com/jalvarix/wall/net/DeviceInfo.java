/*
 * Collects device identifiers and the screen size from Android system services. Each getter
 * catches every exception and returns an empty, null or zero fallback, so callers must check for
 * missing values rather than errors.
 */
package com.jalvarix.wall.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DeviceInfo {
	/**
	 * str starts empty, so the check always passes; the result is Build.MANUFACTURER, or empty if
	 * reading it throws.
	 */
	public static String getManufacturer() {
		String str = "";
		try {
			if (StringUtils.isEmpty(str))
				str = Build.MANUFACTURER;
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * The result can still be empty or null when the MAC lookup also fails.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {

		}
		// Falls back to the Wi-Fi MAC address when no device id is available
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = getMacAddress(context);
		}
		return deviceId;
	}

	/**
	 * Returns null rather than an empty string on failure, and RequestParams puts this value
	 * straight into the request JSON.
	 */
	public static String getSimSerial(Context context) {
		String simSerial = null;
		try {
			simSerial = ((TelephonyManager) context.getSystemService("phone")).getSimSerialNumber();
		} catch (Exception e) {
		}
		return simSerial;
	}

	/**
	 * Reports the default display's widthPixels, or 0 if any service call throws; getScreenHeight
	 * does the same for the height.
	 */
	public static int getScreenWidth(Context context) {
		int width = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		} catch (Exception e) {

		}
		return width;
	}

	public static int getScreenHeight(Context context) {
		int height = 0;
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
			height = displayMetrics.heightPixels;
		} catch (Exception e) {
		}
		return height;
	}

	/**
	 * Any exception leaves the empty string, but a null returned by getMacAddress is passed
	 * through unchanged.
	 */
	private static String getMacAddress(Context context) {
		String str = "";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			str = wifiInfo.getMacAddress();
		} catch (Exception e) {
		}
		return str;
	}
}
