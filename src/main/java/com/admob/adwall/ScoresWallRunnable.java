package com.admob.adwall;

/**
 * 积分墙与应用墙打开同一个 AdWall。
 */
public class ScoresWallRunnable extends AppWallRunnable {

	public ScoresWallRunnable(ADWallManager manager) {
		super(manager);
	}
}
