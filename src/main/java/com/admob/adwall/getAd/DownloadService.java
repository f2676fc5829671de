/*
 * Static helpers that send report requests on throwaway threads and open the system package
 * installer for a downloaded APK. Reports ignore the reply and any failure.
 */
package com.admob.adwall.getAd;

import android.content.Intent;
import android.net.Uri;

import com.admob.adwall.AdWallUrl;
import com.admob.adwall.Controller;
import com.admob.adwall.MyAdapter;
import com.admob.adwall.entity.ADEntity;

import java.io.File;
import java.io.IOException;

/**
 * 展示、点击的回报和下载完成后的安装。
 */
public class DownloadService {

	// 展示回报
	public static void backShowURL(ADEntity entity) {
		// The package name is appended directly to the show URL.
		report(AdWallUrl.getshowUrl() + entity.getPk());
	}

	// 广告主的统计地址
	public static void backClick2(ADEntity entity) {
		report(entity.getSurl());
	}

	// 打开系统安装界面
	public static void backInstall(ADEntity entity) throws IOException {
		// The path comes from MyAdapter.getPath with the app name, so the APK must have been saved
		// under that same name.
		File file = new File(MyAdapter.getPath(entity.getAppname()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK is required when starting an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Controller.context.startActivity(intent);
	}

	private static void report(final String url) {
		new Thread() {
			public void run() {
				AdUrl.connServerForResult(1, url);
			}
		}.start();
	}
}
