/*
 * Slides the tab indicator from the old tab's third of the screen to the new one over 300 ms.
 * fillAfter keeps it in place afterwards. currentTab must be updated after the animation starts,
 * because it supplies the start offset.
 */
package com.EVTALIA.score;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.EVTALIA.util.DeviceInfo;

/**
 * 翻页时把指示条移到所选标签下
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private ScoreActivity activity;

	PageChangeListener(ScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		int one = DeviceInfo.getScreenWidth(activity) / 3;
		// On a 1080-pixel screen, going from tab 0 to tab 2 moves the indicator from x 0 to x 720.
		Animation animation = new TranslateAnimation(one * activity.currentTab, one * position, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.indicator.startAnimation(animation);
		activity.currentTab = position;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
