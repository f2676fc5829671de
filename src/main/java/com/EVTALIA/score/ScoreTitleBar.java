/*
 * Builds the red title bar. It holds a back arrow loaded from the asset jiantou.png, which
 * finishes the activity when clicked, and a fixed white title. The data argument of the
 * constructor is not stored.
 */
package com.EVTALIA.score;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EVTALIA.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 积分墙标题栏：返回箭头和标题
 */
class ScoreTitleBar {
	private Activity activity;

	ScoreTitleBar(Activity activity, String data) {
		this.activity = activity;
	}

	LinearLayout buildTitleBar() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.parseColor("#f54533"));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The integer division runs first, so a 1920-pixel screen gives 1920/100 = 19, times 8 =
		// 152, not 153.6.
		bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.getScreenHeight(activity) / 100 * 8));
		ImageView arrow = new ImageView(activity);
		// try-with-resources closes the asset stream. If the asset is missing, the arrow shows no
		// image but still finishes the activity when clicked.
		try (InputStream in = activity.getAssets().open("jiantou.png")) {
			arrow.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		arrow.setPadding(DeviceInfo.getScreenWidth(activity) / 40, 0, DeviceInfo.getScreenWidth(activity) / 40, 0);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setTextSize(16);
		title.setText("免费赚积分");
		bar.addView(arrow);
		bar.addView(title);
		return bar;
	}
}
