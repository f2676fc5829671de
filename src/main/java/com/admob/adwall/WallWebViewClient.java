/*
 * Adds no overrides, so pages behave as under a plain WebViewClient; the activity argument is not
 * kept.
 */
package com.admob.adwall;

import android.webkit.WebViewClient;

/**
 * 网页里的链接仍在本页打开（WebViewClient 默认如此）。
 */
public class WallWebViewClient extends WebViewClient {


	public WallWebViewClient(LPshowActivity activity) {
	}
}
