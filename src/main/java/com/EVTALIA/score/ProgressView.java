/*
 * Horizontal system-style progress bar with a range of 0 to 100, so callers set it as a
 * percentage.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 横向的下载进度条，0 到 100
 */
public class ProgressView extends ProgressBar {
	public ProgressView(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
