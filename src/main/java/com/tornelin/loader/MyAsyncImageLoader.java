/*
 * Loads images from URLs into ImageViews on a pool of three worker threads and keeps every decoded
 * Bitmap in a map keyed by URL. DisplayImage shows a cache hit at once, otherwise queues a
 * download; the worker stores the result and posts it back to the main thread. Workers and the UI
 * thread both touch the map, so every access holds its lock, and the map only shrinks through
 * clearCache.
 */
package com.tornelin.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//异步加载网络图片，内存缓存
public class MyAsyncImageLoader {

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MyAsyncImageLoader(Context context) {
	}

	// onlyFromCache为true时只显示已缓存的图片，不访问网络
	public void DisplayImage(final String url, final ImageView imageView, boolean onlyFromCache) {
		// The tag records which URL this view wants now, so a late result for a recycled view
		// fails the equals check and is dropped.
		imageView.setTag(url);
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (onlyFromCache || url == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("MyAsyncImageLoader", String.valueOf(e.getMessage()));
			// Any network or decode failure gives null, so nothing is cached and the view keeps
			// its current image.
			return null;
		}
	}

	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
