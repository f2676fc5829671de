/*
 * Finishes the given activity on any click and holds only that reference.
 */
package com.admob.adwall;

import android.app.Activity;
import android.view.View;

public class BackClickListener implements View.OnClickListener {

	private Activity wall;

	public BackClickListener(Activity wall) {
		this.wall = wall;
	}

	@Override
	public void onClick(View v) {
		wall.finish();
	}
}
