/*
 * Inserts a new ItemView row directly after the clicked button in rootLayout and shares that row's
 * progress bar with the detail activity. It then disables the button, so a second tap cannot start
 * a duplicate download, and starts the download.
 */
package com.EVTALIA.score;

import android.view.View;

/**
 * "马上安装"：在按钮下加入该应用的下载项并开始下载
 */
class InstallClickListener implements View.OnClickListener {
	private SoftDetailActivity activity;

	InstallClickListener(SoftDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ItemView itemView = new ItemView(activity, activity.appInfo);
		activity.rootLayout.addView(itemView.createView(), activity.rootLayout.indexOfChild(v) + 1);
		activity.progressBar = itemView.progressBar;
		v.setClickable(false);
		itemView.startDownload();
	}
}
