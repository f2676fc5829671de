/*
 * Static UI and file helpers that share one static context, set by the constructor. Every static
 * method uses that context, so an instance must be created first. The constructor ignores its list
 * arguments. creatView_DL gives each widget a fixed numeric id, so callers can find it with
 * findViewById.
 */
package com.admob.adwall;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 广告行的视图、图片资源和文件路径。构造时记下 context，静态方法都用它。
 */
public class MyAdapter {

	static Context context;

	public static ArrayList loadPosition = new ArrayList();

	public MyAdapter(Context context, ArrayList adEntities, ArrayList listName) {
		MyAdapter.context = context;
	}

	/**
	 * Returns null if the asset cannot be opened, because the IOException is printed and
	 * swallowed.
	 */
	public static Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	// 未安装时抛出异常
	public static void startAppByPackageName(String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		// NEW_TASK because the stored context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 一行：图标，名称、大小、积分，进度条，按钮。
	 */
	public static View creatView_DL() {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(10, 10, 10, 10);

		ImageView icon = new ImageView(context);
		icon.setId(111111);
		// The 72-pixel icon and the 80 by 32 button are raw pixels, not scaled for density, so
		// they look smaller on dense screens.
		row.addView(icon, new LinearLayout.LayoutParams(72, 72));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(10, 0, 10, 0);
		TextView title = new TextView(context);
		title.setId(111121);
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		TextView describe = new TextView(context);
		describe.setId(111122);
		describe.setTextColor(Color.GRAY);
		TextView scores = new TextView(context);
		scores.setId(111144);
		scores.setTextColor(Color.DKGRAY);
		ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setId(111132);
		progressBar.setMax(100);
		texts.addView(title);
		texts.addView(describe);
		texts.addView(scores);
		texts.addView(progressBar);
		// Zero width with weight 1 gives the text column the space left between the icon and the
		// button.
		row.addView(texts, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button download = new Button(context);
		download.setId(111131);
		row.addView(download, new LinearLayout.LayoutParams(80, 32));
		return row;
	}

	// 下载文件的保存路径
	public static String getPath(String name) throws IOException {
		// createNewFile leaves an empty file, so exists() is true even before any download is
		// written; an existing file is left as it is.
		File file = new File(FileUtil.setMkdir(context), name + ".apk");
		if (!file.exists()) {
			file.createNewFile();
		}
		return file.getAbsolutePath();
	}
}
