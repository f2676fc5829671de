package com.admob.adwall.entity;

/**
 * 广告墙设置：是否打开、积分名称、每条广告的积分。
 */
public class AdScores {

	private String isopenwall;
	private String bname;
	private String wallbl;

	public AdScores(String isopenwall, String bname, String wallbl) {
		this.isopenwall = isopenwall;
		this.bname = bname;
		this.wallbl = wallbl;
	}

	public String getIsopenwall() {
		return isopenwall;
	}

	public String getBname() {
		return bname;
	}

	public String getWallbl() {
		return wallbl;
	}
}
