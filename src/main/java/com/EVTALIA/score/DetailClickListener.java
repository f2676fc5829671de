/*
 * Each click builds a fresh result Intent and sets it on the detail activity before finishing it.
 * setResult must come before finish, or the caller would not get the extra.
 */
package com.EVTALIA.score;

import android.content.Intent;
import android.view.View;

/**
 * 软件详情的返回：带 appData 以结果码 8 回到积分墙，积分墙刷新列表
 */
class DetailClickListener implements View.OnClickListener {
	private SoftDetailActivity activity;

	DetailClickListener(SoftDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("appData", activity.appInfo);
		activity.setResult(8, intent);
		activity.finish();
	}
}
