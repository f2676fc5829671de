/*
 * Builds the server endpoint URLs by appending a path to one shared base URL. Each path literal
 * has a fixed suffix removed by replace, so "/getIntegralWall_winscredit2.2" becomes
 * "/getIntegralWall".
 */
package com.jalvarix.wall.net;

public final class ApiUrls {
	/**
	 * Built once at class load and afterwards only read through toString.
	 */
	private static final StringBuffer baseUrl = new StringBuffer().append("http://").append("api").append(".").append("adwall").append(".example");

	// Each path carries a suffix that is stripped at runtime
	public static String getIntegralWallUrl( ) {
		return baseUrl.toString() + "/getIntegralWall_winscredit2.2".replace("_winscredit2.2", "");
	}

	public static String getIntegralWallDownUrl() {
		return baseUrl.toString() + "/integralWallDown_winscredit2.2".replace("_winscredit2.2", "");
	}

	public static String getSecondEnterUrl() {
		return baseUrl.toString() + "/secondEnterAppentry_winscredit2.2".replace("_winscredit2.2", "");
	}

	public static String getIsCloseWallUrl() {
		return baseUrl.toString() + "/getIsCloseWall_winscredit2.2".replace("_winscredit2.2", "");
	}
}
