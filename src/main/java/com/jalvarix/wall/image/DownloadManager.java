/*
 * The caller's thread writes all the bookkeeping synchronously. The pool thread then does the
 * transfer and posts the install intent back to the main looper. A failed transfer returns early,
 * so its entry stays in the downloading prefs.
 */
package com.jalvarix.wall.image;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalvarix.wall.WallUtil;
import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.model.AdEntry;
import com.jalvarix.wall.net.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 下载广告的 APK 并打开安装; 下载前记下 package:包名 和安装上报用的 包名_down,
 * 未完成的下载存在 Constants.DOWNLOADING_KEY 的 prefs 里, 网络恢复后由 AppInstallReceiver 重新下载
 */
public final class DownloadManager {
	/**
	 * Created by the first getInstance call, then shared by every later caller.
	 */
	private static DownloadManager instance;

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void download(final Context context, final AdEntry entry, String appKey) {
		final String pkg = entry.getPackageName();
		SharedPrefs.putStringValue(context, WallUtil.FILENAME, "package:" + pkg, "true");
		SharedPrefs.putStringValue(context, WallUtil.FILENAME, "appKey", appKey);
		// If building the parameters fails, only the _down entry is skipped; the download still
		// goes ahead.
		try {
			JSONObject json = RequestParams.buildParams(context, appKey);
			json.put("adentryid", entry.getAdId());
			SharedPrefs.putStringValue(context, WallUtil.FILENAME, pkg + "_down", json.toString());
		} catch (Exception e) {
		}
		final SharedPreferences downloading = context.getSharedPreferences(Constants.DOWNLOADING_KEY, Context.MODE_PRIVATE);
		// commit writes synchronously, so the entry is stored before the transfer starts and
		// survives if the process dies mid-download.
		downloading.edit().putString(pkg, SerializeUtil.serialize(entry)).commit();
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Two ads whose download URLs end in the same file name share one local file.
				File file = new File(StorageUtil.getInstance().getFilePath(context, Constants.APK_DIR, entry.getDownloadUrl()));
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(entry.getDownloadUrl()).openConnection();
					// 20-second limits on connecting and between reads; a stalled transfer ends in
					// the catch branch.
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(20000);
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					// 留在 downloading 里, 等网络恢复
					return;
				}
				// Reached only after a full copy, so the entry leaves the downloading prefs
				// exactly when the APK is complete.
				downloading.edit().remove(pkg).commit();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is required because the context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// startActivity is posted to the main looper rather than called from the pool
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
			}
		});
	}
}
