/*
 * Wraps a private SharedPreferences file named by the caller and keeps one boolean under the key
 * "isFirst".
 */
package com.tornelin.servlet;

import android.content.Context;
import android.content.SharedPreferences;

//保存是否第一次启动
public class SharePreferenceUtil {

	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public boolean getisFirst() {
		// A missing key defaults to true, so this stays true until setIsFirst(false) is called.
		return sp.getBoolean("isFirst", true);
	}

	public void setIsFirst(boolean isFirst) {
		// commit writes synchronously on the calling thread.
		sp.edit().putBoolean("isFirst", isFirst).commit();
	}
}
