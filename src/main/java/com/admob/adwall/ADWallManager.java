/*
 * Entry point that stores the caller's context and user key in static fields, resets the stored
 * "score" to 0 in the "wall" preferences, and creates an AdUrl with that key. Most other methods
 * send one request through AdUrl.connServerForResult, using a URL built by AdWallUrl, then parse
 * the JSON reply with AdMethod and turn its status, score or switch flag into a return value. The
 * static key is shared: AdWall.onCreate overwrites it with the key passed in its intent.
 */
package com.admob.adwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.admob.adwall.entity.Adward;
import com.admob.adwall.getAd.AdUrl;

/**
 * 程序入口
 */
public class ADWallManager {

	public static String key = null;

	static Context context = null;

	public static SharedPreferences sharedPreferences;

	public static SharedPreferences.Editor editor;

	public static int score = 0;

	public ADWallManager(Context c, String user) {
		context = c;
		key = user;
		// Every construction writes "score" = 0 and commits at once, so any value saved earlier is
		// lost.
		sharedPreferences = context.getSharedPreferences("wall", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putInt("score", 0);
		editor.commit();

		new AdUrl(context, key);
	}

	public void showAppWall() {
		try {
			// The wall work runs on a new thread; the try only covers creating and starting that
			// thread.
			new Thread(new AppWallRunnable(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAppWallForScores(int filterId) {
		new Thread(new AppWallRunnable(this)).start();
	}

	static public boolean show(String key){
		return true;
	}
	
	public int getScores() {
		String result = AdUrl.connServerForResult(1,
				AdWallUrl.getsearchUrl());

		Adward scores = AdMethod.getScores(result);

		if (null == scores) {

			return 0;
		} else {
			// A non-numeric score string makes Integer.valueOf throw NumberFormatException, which
			// is not caught here.
			return Integer.valueOf(scores.getScore()).intValue();
		}
	}

	public String spendScores(int value) {
		String status;

		String result = AdUrl.connServerForResult(1,
				AdWallUrl.getspendScoresUrl() + value);
		// Status "0" counts as success and notifies the static listener with the spent amount; a
		// null status (empty or unparsable reply) is reported as "-1".
		status = AdMethod.getStatus(result);
		if (null != status) {
			if (status.equals("0")){
				AdMethod.getScores(result);
				InternetManager.mListener.onStateChangePlus(value);
			}
		} else {
			status = "-1";
		}

		return status;
	}

	public static Adward awardScores(int value, String packageName) {
		// The query string is appended raw, e.g. value 50 and package "com.example.game" give the
		// spend URL prefix followed by "50&apppackage=com.example.game".
		String resultString = AdUrl.connServerForResult(1,
				AdWallUrl.getawardScoresUrl() + value + "&apppackage="
						+ packageName);
		
		return AdMethod.getScores(resultString);
	}
	
	public static boolean download(String id){
		boolean success = false;
		
		String result = AdUrl.connServerForResult(1,
				AdWallUrl.getdownloadUrl() + id);

		// Only status "0" yields true; null, "-1", "1" and any other value yield false.
		String status = AdMethod.getStatus(result);
		if(status == null){
			success = false;
		}else if(status.equals("-1")){
			success = false;
		}else if(status.equals("1")){
			success = false;
		}else if(status.equals("0")){
			success = true;
		}
		return success;
	}
	
	public static boolean click(String id){
		boolean success = false;
		
		String result = AdUrl.connServerForResult(1,
				AdWallUrl.getclickUrl() + id);
		Adward scores = AdMethod.getScores(result);
		// Success only means the reply held both "score" and "status"; the status value itself is
		// not checked.
		if(scores !=null){
			success = true;
		}
		return success;
	}
	
	public boolean getWallSwitch(){
		boolean open = false;
		String result = AdUrl.connServerForResult(1, AdWallUrl.getWallSwitchUrl());
		String isopen = AdMethod.getIsOpen(result);
		// Comparing from the literal side keeps a null isopen from throwing and treats it as
		// closed.
		if("1".equals(isopen)){
			open = true;
		}
		return open;
	}
	
	public void showMessage(final String message) {
		// Posting to the main looper lets callers on background threads, such as the one started
		// by showAppWall, show a Toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

}
