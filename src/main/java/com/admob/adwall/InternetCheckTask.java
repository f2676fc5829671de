/*
 * Each run reads the stored score. A nonzero value is cleared with commit before the listener is
 * told, and it stays stored while no listener is set.
 */
package com.admob.adwall;

import java.util.TimerTask;

/**
 * 把新领到的积分（"wall" 的 "score"）报给监听，然后清零。
 */
public class InternetCheckTask extends TimerTask {


	public InternetCheckTask(InternetManager manager) {
	}

	@Override
	public void run() {
		int score = ADWallManager.sharedPreferences.getInt("score", 0);
		if (score != 0 && InternetManager.mListener != null) {
			ADWallManager.editor.putInt("score", 0).commit();
			InternetManager.mListener.onStateChangeAdd(score);
		}
	}
}
