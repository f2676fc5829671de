/*
 * Builds a light-grey strip that spans the full width and holds one small hint line about earning
 * points. It keeps only the activity, which it uses to create the views, and has no other state.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 积分墙底部的提示栏
 */
class BottomBar {
	private Activity activity;

	BottomBar(Activity activity) {
		this.activity = activity;
	}

	LinearLayout buildBar() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.parseColor("#f6f6f6"));
		bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView tips = new TextView(activity);
		tips.setTextColor(Color.parseColor("#666666"));
		tips.setTextSize(12);
		tips.setPadding(10, 10, 10, 10);
		tips.setText("下载安装并按步骤体验应用即可获得积分");
		bar.addView(tips);
		return bar;
	}
}
