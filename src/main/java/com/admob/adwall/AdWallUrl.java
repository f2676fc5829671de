/*
 * Builds the request URLs for the ad wall service. Each one joins a shared prefix from Url
 * (getwww(1), getwww(2), getmap(1), geturl2(1), getType(1)) with a path and query fragment from
 * GetYuMing or GetF, plus ADWallManager.key. Every method rebuilds its string on each call, so a
 * later change to the key or to the device identifier is picked up on the next call. Several URLs
 * end in an open parameter such as "&score=" or "&apppackage=", and the caller must append that
 * value.
 */
package com.admob.adwall;

import com.admob.adwall.getAd.AdUrl;

public class AdWallUrl {

	/**
	 * 获取用户积分地接
	 */
	public static String getAdScoresUrl() {
		StringBuilder str = new StringBuilder();
		// Produces exactly the same string as getWallSwitchUrl: the prefix, then
		// "/getAppWallStatus?appkey=" and the key.
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append(GetYuMing.getWallStatus())
				.append(ADWallManager.key);
		return str.toString();
	}
	/**
	 * 设备唯一标识
	 */
	public static String getImei() {
		return AdUrl.getIMSi();
	}

	/**
	 * 获取广告墙开关是否打开地接
	 */
	public static String getWallSwitchUrl() {
		StringBuilder str = new StringBuilder();
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append(GetYuMing.getWallStatus())
				.append(ADWallManager.key);
		return str.toString();
	}
	
	/**
	 * 积分转化地接
	 */
	public static String getawardScoresUrl() {
		StringBuilder str = new StringBuilder();
		// getTypePath(3) adds "&type=3&imei=" followed by the device identifier. The trailing
		// "&score=" expects the caller to append the amount.
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append(GetYuMing.getWallbl())
				.append(ADWallManager.key)
				.append(GetF.getTypePath(3))
				.append("&score=");
		return str.toString();
	}

	/**
	 * 获取广告墙广告点击地址
	 */

	public static String getclickUrl() {
		StringBuilder str = new StringBuilder();
		// The click, download and show URLs differ only in the type value from getTypePath: 1
		// here, 2 for download and 0 for show.
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append(GetYuMing.getWallbl())
				.append(ADWallManager.key)
				.append(GetF.getTypePath(1))
				.append("&apppackage=");
		return str.toString();
	}

	/**
	 * 获取广告墙广告下载地址
	 */
	public static String getdownloadUrl() {
		StringBuilder str = new StringBuilder();
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append(GetYuMing.getWallbl())
				.append(ADWallManager.key)
				.append(GetF.getTypePath(2))
				.append("&apppackage=");
		return str.toString();
	}

	/**
	 * 刷新用户积分接口
	 */
	public static String getsearchUrl() {
		StringBuilder str = new StringBuilder();
		// Unlike the other builders, this one spells out its path and parameters directly and ends
		// with the identifier from getImei, so the URL is complete as returned.
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append("/getUserScore?")
				.append("appkey=").append(ADWallManager.key)
				.append("&imei="+getImei());
		return str.toString();
	}

	/**
	 * 获得广告墙广告展示地址
	 */
	public static String getshowUrl() {
		StringBuilder str = new StringBuilder();
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append(GetYuMing.getWallbl())
				.append(ADWallManager.key)
				.append(GetF.getTypePath(0))
				.append("&apppackage=");
		return str.toString();
	}

	/**
	 * 积分消费接口
	 */
	public static String getspendScoresUrl() {
		StringBuilder str = new StringBuilder();
		// Uses type 3 like getawardScoresUrl but on a different path, and leaves "&score=" for the
		// caller to fill in.
		str.append(Url.getwww(1)).append(Url.getwww(2)).append(Url.getmap(1))
				.append(Url.geturl2(1)).append(Url.getType(1))
				.append("/consumptionScore?")
				.append("appkey=").append(ADWallManager.key)
				.append(GetF.getTypePath(3))
				.append("&score=");
		return str.toString();
	}

}
