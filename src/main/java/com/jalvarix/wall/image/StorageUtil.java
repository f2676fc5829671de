/*
 * Builds cache file paths under the app's external files directory and creates the subfolder as a
 * side effect.
 */
package com.jalvarix.wall.image;

import android.content.Context;

import java.io.File;

public final class StorageUtil {
	private static StorageUtil instance;

	public static StorageUtil getInstance() {
		if (instance == null) {
			instance = new StorageUtil();
		}
		return instance;
	}

	/**
	 * url 在本地的缓存文件: 应用的外部存储目录 + dir + url 的最后一段
	 */
	public String getFilePath(Context context, String dir, String url) {
		File folder = new File(context.getExternalFilesDir(null), dir);
		folder.mkdirs();
		// For a URL ending in /files/b.apk the name is b.apk. With no '/' at all, lastIndexOf
		// gives -1 and the whole URL becomes the name.
		return new File(folder, url.substring(url.lastIndexOf('/') + 1)).getPath();
	}
}
