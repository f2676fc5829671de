/*
 * Chooses and creates a folder for downloaded files, and starts downloads on a plain new thread.
 */
package com.admob.adwall;

import android.content.Context;
import android.os.Environment;

import com.admob.adwall.entity.ADEntity;

import java.io.File;

public class FileUtil {
	/**
	 * 检查是否存在SDCard
	 */
	public static boolean checkSDCard() {
		// Only MEDIA_MOUNTED counts as available, so read-only or absent media returns false.
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	public static void downloadFile(ADEntity entity, AdWallInit.viewHolder holder) {
		new Thread(new DownloadRunnable(entity, holder)).start();

	}

	/**
	 * Uses "myfile" under external storage when it is mounted, otherwise under the app's cache
	 * directory. The folder is created if missing, and the result of mkdirs is not checked.
	 */
	public static String setMkdir(Context context) {
		String pathString = "";
		// 判断SDcard是否存在
		if (checkSDCard())
			pathString = Environment.getExternalStorageDirectory()
					+ File.separator + "myfile";
		else
			pathString = context.getCacheDir().getAbsolutePath()
					+ File.separator + "myfile";

		// 判断文件夹是否存在
		File file = new File(pathString);
		if (!file.exists())
			// 创建文件夹
			file.mkdirs();
		return pathString;
	}

}
