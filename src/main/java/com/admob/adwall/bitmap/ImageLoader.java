/*
 * Downloads a bitmap on a fresh thread for each call and posts it to the main looper, the only
 * thread allowed to touch the ImageView. Nothing is cached, so a second call for the same URL
 * downloads it again. Failures are only printed, and the view is left unchanged.
 */
package com.admob.adwall.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台线程下载图标，回到主线程显示。
 */
public class ImageLoader {

	private Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream returns null for data it cannot decode, and setting null clears
					// the view.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
