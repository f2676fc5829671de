package com.EVTALIA.common;

import android.content.Context;

import com.EVTALIA.util.DeviceInfo;

/**
 * 积分墙的积分接口地址和屏幕尺寸
 */
public class Config {
	public static String addPointsUrl = "http://p.scorewall.example/sys/p_add.php";
	public static String queryPointUrl = "http://p.scorewall.example/sys/p_query.php";
	public static String resetPointUrl = "http://p.scorewall.example/sys/p_reset.php";

	public static int getScreenWidth(Context context) {
		return DeviceInfo.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return DeviceInfo.getScreenHeight(context);
	}
}
