/*
 * Shows an ad's landing page in a WebView under a code-built title bar with a back button.
 * onCreate reads the ADEntity from the "ad" extra, stores its surl under "isshow" in the "show"
 * preferences, loads its curl and starts PointsTimerThread. onDestroy clears those preferences, so
 * the stored value exists only while the page is open. The WebView is found again by its fixed id,
 * so creatLPView must run before that lookup.
 */
package com.admob.adwall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.adwall.entity.ADEntity;

public class LPshowActivity extends Activity {
	private WebView webView;
	SharedPreferences preferences;
	private Editor editor;
	ADEntity adEntity;
	boolean isShowing = false;

	/**
	 * 展示页
	 * 
	 * @return
	 */
	public View creatLPView() {
		LinearLayout bg = new LinearLayout(this);
		bg.setOrientation(LinearLayout.VERTICAL);
		bg.setBackgroundColor(Color.WHITE);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.rgb(235, 197, 0));
		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 60);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(20);
		tv.setSingleLine();
		tv.setText("展示网页");
		tv.setGravity(Gravity.CENTER);
		
		Button back = new Button(this);
		RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(72,
				48);
		// RelativeLayout treats any non-zero value for CENTER_VERTICAL as true, so 20 centers the
		// button vertically.
		rp3.addRule(RelativeLayout.CENTER_VERTICAL, 20);
		rp3.leftMargin = 10;
		Bitmap bp3 = MyAdapter.getImageFromAssetsFile("admob_back.png");
		back.setBackgroundDrawable(new BitmapDrawable(bp3));
		back.setOnClickListener(new BackClickListener(this));
		
		relativeLayout.addView(tv, rp5);;
		relativeLayout.addView(back, rp3);
		bg.addView(relativeLayout);

		WebView webView = new WebView(this);
		// This id is how onCreate finds the WebView, since the local variable here shadows the
		// field.
		webView.setId(11101);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WallWebViewClient(this));
		bg.addView(webView, lp2);
		return bg;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(creatLPView());

		// The message tells the user that browsing the page for 15 seconds earns points.
		Toast.makeText(this, "浏览网页15秒钟获得积分", Toast.LENGTH_LONG).show();

		// If the "ad" extra is missing, adEntity is null and the next use throws.
		adEntity = (ADEntity) getIntent().getSerializableExtra("ad");
		preferences = getSharedPreferences("show", MODE_PRIVATE);
		editor = preferences.edit();
		webView = (WebView) this.findViewById(11101);

		// commit writes synchronously, so the value is stored before the page starts loading.
		editor.putString("isshow", adEntity.getSurl()).commit();
		webView.loadUrl(adEntity.getCurl());

		PointsTimerThread pointsTimerThread = new PointsTimerThread(this);
		pointsTimerThread.start();

	}

	@Override
	protected void onDestroy() {
		// clear removes every key in the "show" preferences, not only "isshow".
		editor.clear().commit();

		super.onDestroy();
	}

}
