package com.admob.adwall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页里的链接仍在本页打开。
 */
public class WallWebViewClient extends WebViewClient {


	public WallWebViewClient(LPshowActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
