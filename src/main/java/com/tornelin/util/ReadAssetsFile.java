/*
 * Reads a whole asset file into memory as UTF-8 text, logging and returning an empty string on any
 * IOException.
 */
package com.tornelin.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//读取assets下的本地配置
public class ReadAssetsFile {

	// 读取失败时返回空字符串
	public static String getText(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// n is the count actually read, so the final partial chunk is copied exactly.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("ReadAssetsFile", String.valueOf(e.getMessage()));
			return "";
		}
	}
}
