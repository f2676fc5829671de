/*
 * Keeps the points name and the per-ad points from the settings reply; the isopenwall argument is
 * dropped.
 */
package com.admob.adwall.entity;

/**
 * 广告墙设置里用到的积分名称和每条广告的积分（是否打开没有人读）。
 */
public class AdScores {

	private String bname;
	private String wallbl;

	public AdScores(String isopenwall, String bname, String wallbl) {
		this.bname = bname;
		this.wallbl = wallbl;
	}

	public String getBname() {
		return bname;
	}

	public String getWallbl() {
		return wallbl;
	}
}
