/*
 * Toggles the description by counting clicks in the activity's shared clickCount. An odd count,
 * such as 1, removes the line limit; an even count, such as 2, restores three lines.
 */
package com.EVTALIA.score;

import android.view.View;

/**
 * 描述下的箭头：展开全部介绍，再点收回三行
 */
class DownClickListener implements View.OnClickListener {
	private SoftDetailActivity activity;

	DownClickListener(SoftDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickCount++;
		activity.descriptionText.setMaxLines(activity.clickCount % 2 == 1 ? Integer.MAX_VALUE : 3);
	}
}
