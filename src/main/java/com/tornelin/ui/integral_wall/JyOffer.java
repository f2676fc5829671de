/*
 * Uses ADWallManager instead of the base walls: points are read on a worker thread in onStart and
 * reported on the UI thread, and spending runs on its own thread. The listener callbacks do
 * nothing.
 */
package com.tornelin.ui.integral_wall;

import com.admob.adwall.ADWallManager;
import com.admob.adwall.InternetManager;
import com.admob.adwall.ManagerListener;

/**
 * 91admob积分墙：com.admob.adwall，积分查询和扣除都要联网，放在线程里
 */
public class JyOffer extends Offer implements ManagerListener {
	private ADWallManager manager;

	@Override
	protected void initWall(String key) {
		// Overrides the base initWall, so type is not checked and neither scoreManager nor
		// wallUtil is created; the base onStart then reads nothing.
		manager = new ADWallManager(this, key);
		// spendScores成功后回调监听
		new InternetManager().registerListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Thread() {
			public void run() {
				final int points = manager.getScores();
				runOnUiThread(new Runnable() {
					public void run() {
						report(points);
					}
				});
			}
		}.start();
	}

	@Override
	protected void spend(final int points) {
		new Thread() {
			public void run() {
				manager.spendScores(points);
			}
		}.start();
	}

	@Override
	protected void showWall() {
		manager.showAppWall();
	}

	@Override
	public void onStateChangePlus(int state) {
	}

	@Override
	public void onStateChangeAdd(int state) {
	}
}
