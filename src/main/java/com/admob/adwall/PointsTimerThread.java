/*
 * Sleeps 15 seconds on its own thread, then claims points only if the "isshow" preference still
 * equals this ad's surl, so leaving the page earlier earns nothing.
 */
package com.admob.adwall;

import android.os.SystemClock;

/**
 * 15 秒后，网页仍在展示（"show" 里还有它的 surl）就领取积分。
 */
public class PointsTimerThread extends Thread {

	private LPshowActivity activity;

	public PointsTimerThread(LPshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SystemClock.sleep(15000);
		String show = activity.preferences.getString("isshow", null);
		if (show != null && show.equals(activity.adEntity.getSurl())) {
			AdWall.ObtainJifen(activity, activity.adEntity);
		}
	}
}
