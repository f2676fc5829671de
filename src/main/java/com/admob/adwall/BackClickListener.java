package com.admob.adwall;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

	private AdWall wall;

	public BackClickListener(AdWall wall) {
		this.wall = wall;
	}

	@Override
	public void onClick(View v) {
		wall.finish();
	}
}
