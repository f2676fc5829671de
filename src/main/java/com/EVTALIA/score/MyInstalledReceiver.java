/*
 * Logs the installed package's data string, then simulates a tap on the static
 * ScorePages.refreshView. That tap throws NullPointerException if no ScorePages has been built
 * yet.
 */
package com.EVTALIA.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 有应用安装时刷新积分墙的列表
 */
class MyInstalledReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MyInstalledReceiver", "installed " + intent.getDataString());
		ScorePages.refreshView.performClick();
	}
}
