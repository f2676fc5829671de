/*
 * Draws a green bar under one of several equally wide tabs and moves it when a tab is clicked.
 * setView attaches a click listener to each tab view. Each listener updates position, and onDraw
 * reads position after invalidate.
 */
package com.jalvarix.wall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标签栏下的滑块: 点击 bg 中的某个标签时移到该标签下, 并回调 onClickListner(位置)
 */
public class DragSelectView extends View {
	private View[] views;
	/**
	 * Index of the highlighted tab; the bar starts under the first tab.
	 */
	private int position = 0;
	private ClickListener listener;
	private Paint paint = new Paint();

	public DragSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(107, 178, 1));
	}

	public void setView(LinearLayout bg, View[] views) {
		this.views = views;
		for (int i = 0; i < views.length; i++) {
			// index is copied into a final local so each listener keeps its own tab number.
			final int index = i;
			views[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					position = index;
					// invalidate schedules onDraw, so the bar moves whether or not a listener is
					// set.
					invalidate();
					if (listener != null) {
						listener.onClickListner(index);
					}
				}
			});
		}
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (views != null && views.length > 0) {
			// Integer division: 3 tabs on a 100 px view give 33 px slots, so tab 2 spans 66 to 99
			// and the last column stays bare.
			int w = getWidth() / views.length;
			canvas.drawRect(w * position, 0, w * (position + 1), getHeight(), paint);
		}
	}

	public interface ClickListener {
		void onClickListner(int position);
	}
}
