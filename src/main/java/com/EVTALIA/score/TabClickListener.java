/*
 * Moves activity.viewPager to the page index set at construction; each tab gets its own listener.
 */
package com.EVTALIA.score;

import android.view.View;

/**
 * 点击标签切换到对应的页
 */
class TabClickListener implements View.OnClickListener {
	private ScoreActivity activity;
	private int index;

	TabClickListener(ScoreActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
