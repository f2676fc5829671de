/*
 * Starts a new thread per call, opens the URL and decodes the image with BitmapFactory. It then
 * posts the bitmap to a handler bound to the main looper, because views may be touched only on the
 * UI thread. A failure is printed, and the ImageView keeps whatever it showed before.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台线程取网络图片，取到后显示在 ImageView 上
 */
class ImageLoaders {
	private Handler handler;

	ImageLoaders(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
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
