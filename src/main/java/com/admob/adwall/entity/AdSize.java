/*
 * Keeps only the size string; pk and name are discarded.
 */
package com.admob.adwall.entity;

/**
 * 下载文件的大小（M）。AsctaskSize 只给出大小，另两个参数不用。
 */
public class AdSize {

	private String size;

	public AdSize(String pk, String size, String name) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}
}
