/*
 * Keeps reported ad ids in one file on external storage, so they outlive an uninstall. write
 * appends with no separator, and readId returns the whole file as one string. readId returns an
 * empty string on any error, such as a missing file.
 */
package com.EVTALIA.score;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 已报告安装的广告id，追加保存在存储卡上，卸载重装后仍在
 */
public class AdIdStore {
	private File file = new File(Environment.getExternalStorageDirectory(), "EVTALIA/adid");

	public String readId() {
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			in.close();
			return new String(bytes);
		} catch (Exception e) {
			return "";
		}
	}

	public void write(String id) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(id.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
