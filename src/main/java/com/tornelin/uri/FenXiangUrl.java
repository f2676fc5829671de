/*
 * Shows a web page in a full-screen WebView. It loads the "url" extra after appending the user id,
 * device fields, app version and a seconds timestamp as query parameters, and it titles the screen
 * with the "webname" extra. init configures the WebView and its clients, and setUI wires the title
 * and the return label. loadurl is the single path for page loads and always posts through the
 * handler field. A page that reaches full progress sends message 1, which the handler turns into
 * hiding the loading view, and both the back key and the return label finish the screen without a
 * transition animation.
 */
package com.tornelin.uri;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;

import java.util.Date;
import java.util.List;

public class FenXiangUrl extends Activity implements View.OnClickListener{

	private WebView wv;

	private TextView return_text,webname;
	private final  String TAG = FenXiangUrl.class.getSimpleName();
	private Helper helper = new Helper();
	private Handler handler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenxinag_url);
		MyApplication.getInstance().addActivity(this);
		// A plain handler is assigned before loadurl runs so the background thread in loadurl
		// never reads a null field; it is replaced below once the first load has been started.
		handler = new Handler();
		init();
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String wn = intent.getStringExtra("webname");
		setUI(wn);
		List<String> list = helper.getPhoneParameter(FenXiangUrl.this);
		String uid = helper.getJson("USERID", FenXiangUrl.this);
		String u;
		// append the device parameters, starting a query string if the URL has none
		if(url.indexOf('?') > -1){
			// The timestamp is whole seconds by long division, e.g. 5999 ms / 1000 gives 5; list
			// index 2 is not used in this URL.
			u = url+"&"+"userid"+"="+uid+"&"+
			 		"device"+"="+list.get(0)+"&"+
			 		"platform"+"="+list.get(1)+"&"+
			 		"ver"+"="+getAppVersion()+"&"+
			 		"time"+"="+new Date().getTime()/1000l+"&"+
			 		"os"+"="+list.get(3);
		}else{
			 u = url+"?"+"userid"+"="+uid+"&"+
			 		"device"+"="+list.get(0)+"&"+
			 		"platform"+"="+list.get(1)+"&"+
			 		"ver"+"="+getAppVersion()+"&"+
			 		"time"+"="+new Date().getTime()/1000l+"&"+
			 		"os"+"="+list.get(3);
		}
		loadurl(wv, u);
		// Replaces the earlier handler; both are created on the main thread, so posted loads and
		// message 1 run on the UI thread. Only message 1 is acted on, and only onProgressChanged
		// sends it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what){
						case 1:
							findViewById(R.id.loadings).setVisibility(View.GONE);
							break;
						default:
							break;
					}
				}
				super.handleMessage(msg);
			};
		};
		
	}
	/**
	 * 获取软件版本
	 */
	public String getAppVersion() {
		// Returns an empty string when the package lookup fails; a null versionName would appear
		// as the text "null" once concatenated into the URL.
		String appversion ="";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appversion = info.versionName; // 版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}
	private void setUI(String wn) {
		webname = (TextView) findViewById(R.id.webname);
		return_text = (TextView) findViewById(R.id.return_text);
		webname.setText(wn);
		return_text.setText("返回");
		findViewById(R.id.return_text).setOnClickListener(this);
	}

	public void init() {
		wv = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);	//滚动条不留间接
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});
		
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress triggers the message; if a page reaches 100 again, hiding an
				// already hidden view changes nothing.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}
	
	public void loadurl(final WebView view, final String url) {
		// The thread does no work itself; it only posts the load back through the handler, so
		// loadUrl always runs on the main thread.
		new Thread() {
			@Override
			public void run() {
				Runnable runnableUi = new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				};
				handler.post(runnableUi);
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause
										// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_text:
			FenXiangUrl.this.finish();
			overridePendingTransition(0, 0);
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen rather than stepping through WebView history, and the event is
		// still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FenXiangUrl.this.finish();
			this.overridePendingTransition(0, 0);

		}
		return super.onKeyDown(keyCode, event);
	}
}
