/*
 * Holds the label, icon and package name of one installed app. It has only setters, so nothing
 * here reads the values back.
 */
package com.admob.adwall.getAd;

import android.graphics.drawable.Drawable;

/**
 * 一个已安装的应用。
 */
public class AppInfo {

	private String appLabel;
	private Drawable appIcon;
	private String pkgName;

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
