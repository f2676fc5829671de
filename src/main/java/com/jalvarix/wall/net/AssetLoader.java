/*
 * Loads images from the app's assets as plain or nine-patch drawables, and reads static int fields
 * by reflection. Every method returns null or -1 instead of throwing.
 */
package com.jalvarix.wall.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public final class AssetLoader {
	/**
	 * Returns -1 when cls is null or the public field is missing or not an int; an instance field
	 * also gives -1, because getInt(null) throws and the catch keeps the default.
	 */
	public static int getStaticIntField(Class<?> cls, String fieldName) {
		int i = -1;
		try {
			if (cls != null) {
				Field field = cls.getField(fieldName);
				if (field != null) {
					i = field.getInt(null);
				}
			}
		} catch (Exception e) {
			return i;
		}
		return i;
	}

	/**
	 * If open throws, null is returned; if close throws, the drawable already built is returned,
	 * and the stream is closed only on the success path.
	 */
	public static Drawable loadDrawable(Context context, String fileName) {
		Drawable drawable = null;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			InputStream inputStream = assetManager.open(fileName);
			drawable = new BitmapDrawable(inputStream);
			inputStream.close();
			return drawable;
		} catch (IOException e) {
		}
		return drawable;
	}

	/**
	 * Yields null unless the asset decodes to a bitmap that carries a nine-patch chunk; the empty
	 * Rect gives the drawable zero padding.
	 */
	public static Drawable loadNinePatch(Context context, String fileName) {
		Drawable drawable = null;
		Bitmap bitmap = loadBitmap(context, fileName);
		if (bitmap != null) {
			byte[] chunk = bitmap.getNinePatchChunk();
			if (chunk != null) {
				drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
		}
		return drawable;
	}

	/**
	 * Unlike loadDrawable, the finally block closes the stream whether decoding succeeds or fails.
	 */
	private static Bitmap loadBitmap(Context context, String fileName) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			inputStream = assetManager.open(fileName);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(inputStream);
			bitmap = bitmapDrawable.getBitmap();
		} catch (IOException e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
}
