/*
 * Shows the detail screen for the AdEntry passed in the Intent and starts its download. The layout
 * and view ids are looked up by name through reflection on the host's R classes, so the host must
 * ship w_detail_view and every named id. If those classes are missing, onCreate returns and leaves
 * the screen empty. Images load asynchronously into one cache file per URL, and the download
 * button hands the entry and appKey to DownloadManager.
 */
package com.jalvarix.wall;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarix.wall.config.Constants;
import com.jalvarix.wall.image.AsyncImageLoader;
import com.jalvarix.wall.image.DownloadManager;
import com.jalvarix.wall.image.StorageUtil;
import com.jalvarix.wall.model.AdEntry;
import com.jalvarix.wall.net.AssetLoader;

/**
 * 一个广告的详情, 下载安装按钮
 */
public class DetailActivity extends Activity {
	private AdEntry appInfo;
	private String appKey;
	/**
	 * The host's R$id class, which find uses to turn view names into ids.
	 */
	private Class<?> idClass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		appKey = getIntent().getStringExtra("appKey");
		appInfo = (AdEntry) getIntent().getSerializableExtra("appInfo");
		try {
			// Both lookups use the runtime package name, so they resolve only when the R classes
			// live under it.
			idClass = Class.forName(getPackageName() + ".R$id");
			setContentView(AssetLoader.getStaticIntField(Class.forName(getPackageName() + ".R$layout"), "w_detail_view"));
		} catch (ClassNotFoundException e) {
			// Everything below needs idClass and the layout, so nothing else is set up.
			return;
		}
		Button returnbutton = (Button) find("returnbutton");
		returnbutton.setBackgroundDrawable(AssetLoader.loadDrawable(this, "w_title_back.png"));
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		find("titleLayout").setBackgroundDrawable(AssetLoader.loadDrawable(this, "w_detail_title_bg.png"));
		((TextView) find("w_detail_title")).setText(appInfo.getAppName());
		((TextView) find("appName")).setText(appInfo.getAppName());
		((TextView) find("appWords")).setText(appInfo.getAppWords());
		((TextView) find("appSize")).setText("\u5927\u5c0f: " + appInfo.getSize() + "M");
		((TextView) find("appDesc")).setText(appInfo.getAppDesc() + "\n" + appInfo.getAppDetail());
		((TextView) find("appCount")).setText("\u5b8c\u6210\u4efb\u52a1\u53ef\u4ee5\u83b7\u5f97 " + appInfo.getCount() + WallUtil.getWall(this));
		// Each image is cached under IMAGE_DIR with the last path segment of its URL as the file
		// name.
		loadImage((ImageView) find("appIcon"), appInfo.getIconUrl());
		loadImage((ImageView) find("appImage"), appInfo.getImageUrl());
		find("downloadButton").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from starting parallel downloads.
				// Nothing here enables it again.
				v.setEnabled(false);
				find("downprogress").setVisibility(View.VISIBLE);
				((TextView) find("txt_downinfo")).setText("\u6b63\u5728\u4e0b\u8f7d...");
				DownloadManager.getInstance().download(DetailActivity.this, appInfo, appKey);
			}
		});
	}

	/**
	 * Turns a resource name into an id through reflection on idClass, then finds the view with
	 * that id.
	 */
	private View find(String name) {
		return findViewById(AssetLoader.getStaticIntField(idClass, name));
	}

	private void loadImage(final ImageView view, String url) {
		String path = StorageUtil.getInstance().getFilePath(this, Constants.IMAGE_DIR, url);
		AsyncImageLoader.getInstance().loadImageAsync(this, url, path, new AsyncImageLoader.ImageLoadListener() {
			@Override
			public void imageLoaded(Drawable drawable, String url) {
				view.setImageDrawable(drawable);
			}
		});
	}
}
