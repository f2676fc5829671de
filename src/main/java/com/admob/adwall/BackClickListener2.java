package com.admob.adwall;

import android.view.View;

public class BackClickListener2 implements View.OnClickListener {

	private LPshowActivity activity;

	public BackClickListener2(LPshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
