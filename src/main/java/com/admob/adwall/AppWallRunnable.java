/*
 * Starts AdWall from the static ADWallManager.context, with the static key as an extra. NEW_TASK
 * allows a non-Activity context. The constructor argument is ignored.
 */
package com.admob.adwall;

import android.content.Intent;

/**
 * 打开广告墙，带上 key。
 */
public class AppWallRunnable implements Runnable {

	public AppWallRunnable(ADWallManager manager) {
	}

	@Override
	public void run() {
		Intent intent = new Intent(ADWallManager.context, AdWall.class);
		intent.putExtra("key", ADWallManager.key);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ADWallManager.context.startActivity(intent);
	}
}
