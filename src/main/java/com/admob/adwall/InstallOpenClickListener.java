/*
 * On each click, opens the stored package through AdWall.openApp, with the wall as context. Both
 * values are set at construction.
 */
package com.admob.adwall;

import android.view.View;

/**
 * 安装完成后按钮打开应用。
 */
public class InstallOpenClickListener implements View.OnClickListener {

	private AdWall wall;
	private String packageName;

	public InstallOpenClickListener(AdWall wall, String packageName) {
		this.wall = wall;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		AdWall.openApp(wall, packageName);
	}
}
