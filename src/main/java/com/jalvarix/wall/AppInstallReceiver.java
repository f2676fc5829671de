/*
 * Reacts to package-install and connectivity broadcasts for the credit wall. When a newly
 * installed package was earlier recorded in the wall's preference file under its full package URI
 * string, it stores an installed flag and install time, removes that record, reports the install
 * to the server on a background thread, credits the returned count through WallUtil and then opens
 * the app. When a network becomes available it restarts every download saved under
 * Constants.DOWNLOADING_KEY.
 */
package com.jalvarix.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.model.AdEntry;
import com.jalvarix.wall.image.CryptoUtil;
import com.jalvarix.wall.image.DownloadManager;
import com.jalvarix.wall.image.SharedPrefs;
import com.jalvarix.wall.image.SerializeUtil;
import com.jalvarix.wall.net.ApiUrls;
import com.jalvarix.wall.net.HttpClient2;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallReceiver extends BroadcastReceiver {
	private final String TAG = ("MyBroadcastReceiver_winscredit2.2").replace("_winscredit2.2", "");
	private WallUtil credit;
	private String packagenewname;
	private AdEntry appinfo;
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// The scheme-specific part of a "package:" URI is the bare package name, while
			// getDataString keeps the scheme; the pending-record check and removal use the full
			// string, and the flag, time and "_down" keys use the bare name.
			packagenewname = intent.getData().getSchemeSpecificPart();
			//保存安装的时间
			if(SharedPrefs.contains(context, WallUtil.FILENAME, intent.getDataString()))
			{
				final Long dateStamp=new Date().getTime();
				// The file name, each key and each value go through CryptoUtil.encrypt with the
				// same key and flag, so a lookup has to encrypt its key the same way to find these
				// entries.
				context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
						.putString(CryptoUtil.encrypt(("haveinstallflag_winscredit2.2").replace("_winscredit2.2", "")+packagenewname, "abcdefgz", true),
								CryptoUtil.encrypt("true", "abcdefgz", true)).commit();
				context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
						.putString(CryptoUtil.encrypt(("haveinstalltime_winscredit2.2").replace("_winscredit2.2", "")+packagenewname, "abcdefgz", true),
								CryptoUtil.encrypt(dateStamp.toString(), "abcdefgz", true)).commit();
				//下载完成再删除之前记录的包名信息
				context.getSharedPreferences(CryptoUtil.encrypt(WallUtil.FILENAME, "abcdefgz", true), Context.MODE_PRIVATE).edit()
						.remove(CryptoUtil.encrypt(intent.getDataString(), "abcdefgz", true)).commit();
				// onReceive runs on the main thread, so the server call runs on its own thread.
				// The body is the JSON saved under "<package>_down", a null reply is retried once,
				// and a JSONException leaves the balance unchanged.
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							String json=SharedPrefs.getJsonString(context, WallUtil.FILENAME, packagenewname+"_down");
							String appKey = SharedPrefs.getJsonString(context, WallUtil.FILENAME, "appKey");
							String tempJson=HttpClient2.getInstance().post(context, json, ApiUrls.getIntegralWallDownUrl(), appKey);
							if(tempJson==null)
								tempJson=HttpClient2.getInstance().post(context, json, ApiUrls.getIntegralWallDownUrl(), appKey);
							if(tempJson!=null){
								JSONObject jsonobject =new JSONObject(tempJson);
								int count = jsonobject.optInt("count",0);
								// Created on first use and kept on this receiver; addCredit scales
								// the server count by the stored multiple before adding it.
								if(credit == null)
									credit = new WallUtil(context, appKey);
								credit.addCredit(count);
								return;
							}
						} catch (JSONException e) {
						}
					}
				}).start();
				PackageManager pm = context.getPackageManager();
				Intent it = new Intent();
				it = pm.getLaunchIntentForPackage(packagenewname);
				// NEW_TASK is required to start an activity from a receiver context; a package
				// without a launcher activity has no launch intent and is not started.
				if (it != null) {
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// 当App被卸载的时候，产生该Intent.
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			// 当App被替换的时候，产生该Intent.
		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 监听网络连接
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network, so downloads
			// resume only on a usable connection.
			if(activeNetInfo != null && activeNetInfo.isAvailable()){
				doDownloading(context);
			}
			
		}
	}
	
	// 断点续传, 在网络连接后执行
	private void doDownloading(Context context) {
		// An empty app key is passed on when none has been stored.
		String appKey = SharedPrefs.getStringOr(context, WallUtil.FILENAME, "appKey", "");
		final SharedPreferences preferences = context.getSharedPreferences(Constants.DOWNLOADING_KEY, Context.MODE_PRIVATE);
		final Map<String, ?> entries = preferences.getAll();		
		for(String key : entries.keySet()){
			// Each stored value is a serialized AdEntry string; entries that deserialize to null
			// are skipped.
			AdEntry entry = (AdEntry) SerializeUtil.deserialize((String)entries.get(key));
			if(entry != null){
				DownloadManager.getInstance().download(context, entry, appKey);
			}
		}
	}
}
