/*
 * Holds one ad parsed from the list reply. Fields are filled by name through BeanUtils rather than
 * through setters, so renaming a field changes which JSON key fills it. It is Serializable so
 * WallHandler can carry it in a message Bundle.
 */
package com.admob.adwall.entity;

import java.io.Serializable;

/**
 * 一条广告。WallRunnable 按广告列表里的字段名填入（BeanUtils）。
 */
public class ADEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	// 1 应用（sz 为字节数），2 应用（sz 为 M），3 网页
	private int type;
	// 1 免费试用，0 得积分
	private int free;
	private String pk;
	private String appname;
	private String desc;
	private String sz;
	// 图标
	private String w_picurl;
	// 下载地址或网页地址
	private String curl;
	// 广告主的统计地址
	private String surl;
	private boolean loading;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getFree() {
		return free;
	}

	public String getPk() {
		return pk;
	}

	public String getAppname() {
		return appname;
	}

	public String getDesc() {
		return desc;
	}

	public String getSz() {
		return sz;
	}

	public String getW_picurl() {
		return w_picurl;
	}

	public String getCurl() {
		return curl;
	}

	public String getSurl() {
		return surl;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
