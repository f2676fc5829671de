// Stand-in for the Umeng analytics SDK (not the real one): every call only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) { Log.i(TAG, "onPageStart " + page); }

	public static void onPageEnd(String page) { Log.i(TAG, "onPageEnd " + page); }

	public static void onResume(Context context) { Log.i(TAG, "onResume " + context.getClass().getSimpleName()); }

	public static void onPause(Context context) { Log.i(TAG, "onPause " + context.getClass().getSimpleName()); }

	public static void updateOnlineConfig(Context context) { Log.i(TAG, "updateOnlineConfig"); }

	public static void openActivityDurationTrack(boolean open) { Log.i(TAG, "openActivityDurationTrack " + open); }
}
