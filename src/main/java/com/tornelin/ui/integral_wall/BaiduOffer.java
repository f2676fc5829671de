/*
 * Shows an offers-wall task page: a title and description from intent extras, a WebView loading
 * the "url" extra, and an image list built from "url1" and "url2". The start button opens the
 * OffersManager wall. Each onStart reads the wall's points and, if positive, posts them with user
 * and device data through an MD5-signing client. A reply with code "0" subtracts those points from
 * the wall and clears the stored "pack" value. Scrolling past the start button pins a copy of
 * buy_layout as a top panel, and onDestroy removes it and cancels both tasks.
 */
package com.tornelin.ui.integral_wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.network.http.md5.MyMD5HttpClient;
import com.umeng.analytics.MobclickAgent;
import com.tornelin.Entity.Img_shop;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.sync_load.MyImgAdapter;
import com.tornelin.ui.MyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度积分墙任务界面
 */
public class BaiduOffer extends Activity implements MyScrollView.OnScrollListener,View.OnClickListener {
	private final String TAG = BaiduOffer.class.getSimpleName();
	private String title = null;
	private TextView explanation = null;
	private TextView return_text;
	private TextView heads_income;
	private Offer_Online_Task offer_Online_Task = null;
	private Helper helper = new Helper();
	/**
	 * Static, so the panel view and its params are shared by every instance of this class.
	 */
	private static View suspendView;
	private int buyLayoutTop;
	private int buyLayoutHeight;
	private int screenWidth;
	private int myScrollViewTop;
	private MyScrollView myScrollView;
	private WindowManager mWindowManager;
	private static WindowManager.LayoutParams suspendLayoutParams;
	private NetWorkPackage nwp = new NetWorkPackage();
	private Img_Task img_Task = null;

	/**
	 * Points read in the latest onStart that saw a positive count; subtracted from the wall after
	 * a successful report.
	 */
	private int sc= 0;
	private WebView wv;
	/**
	 * Assigned at the end of onCreate; the WebChromeClient set in init() sends it message 1 when
	 * loading completes.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		intent.getStringExtra("type");
		String long_cmt = intent.getStringExtra("long_cmt");
		title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		// Sets up the texts first, then the WebView; init() must run before loadurl because it
		// assigns wv.
		init(title, long_cmt);
		init();
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.zhixing).setOnClickListener(this);
		//广告跟随滚动条开始
		myScrollView=(MyScrollView) findViewById(R.id.scrollView2);
		myScrollView.setOnScrollListener(this);
		mWindowManager=(WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		screenWidth=mWindowManager.getDefaultDisplay().getWidth();
		//广告跟随滚动条结束
		loadurl(wv,url);
		img_Task = new Img_Task();
		// Passes the two image URLs in order; Img_Task reads them as params[0] and params[1].
		img_Task.execute(intent.getStringExtra("url1"), intent.getStringExtra("url2"));
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message 1, sent at 100% page progress, hides the loading view.
				if(!Thread.currentThread().isInterrupted()){  
		            switch(msg.what){    
		                case 1: 
							findViewById(R.id.loadings).setVisibility(View.GONE);
		                    break;
		                default:
		                    break;
		            }
				}
				super.handleMessage(msg);
			}
		};
	}
	public void init(){
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Loading every link in the same view and returning true keeps navigation inside this
			// WebView instead of handing it to another app.
			wv.setWebViewClient(new WebViewClient() {
				   @Override
				   public boolean shouldOverrideUrlLoading(WebView view, String url) {  
					   loadurl(view,url);
				    return true;
				   }
		   });
			wv.setWebChromeClient(new WebChromeClient(){
			     public void onProgressChanged(WebView view, int progress){
			       if(progress==100){
			          handler.sendEmptyMessage(1);
			       }
			       super.onProgressChanged(view, progress);
				     }
					});
	}

	public void loadurl(final WebView view,final String url){
		view.loadUrl(url);
	}
	/**
	 * 获取当前应用的版本
	 *
	 * @return
	 */
	public String getAppVersion() {
		String appversion = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appversion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the page becomes visible, so coming back from the offers wall reports
		// points earned there.
		int points = OffersManager.getPoints(this);
		Log.i("百度：", points +"");
		if(points>0){
			sc=points;
			// A running report is cancelled before a new one starts, so only the latest point
			// count is posted.
			if (offer_Online_Task != null&& offer_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
				offer_Online_Task.cancel(true);
			}
			offer_Online_Task = new Offer_Online_Task();
			// The count travels as text and becomes the jf argument of GetUid.
			offer_Online_Task.execute(String.valueOf(points));
		}
	}
	private void init(String headTitle, String long_cmt) {
		return_text = (TextView) findViewById(R.id.return_text);
		explanation = (TextView) findViewById(R.id.explanation);
		heads_income = (TextView) findViewById(R.id.app_name_ver);
		((TextView)findViewById(R.id.leixing)).setText("必做任务");
		((Button)findViewById(R.id.zhixing)).setText("开 始 赚 钱");
		return_text.setText("首页");
		return_text.setTextColor(Color.BLACK);
		heads_income.setText(headTitle);
		heads_income.setTextColor(Color.BLACK);
		heads_income.getPaint().setFakeBoldText(true);
		explanation.setText(long_cmt);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 布局完成后才有尺寸：开始赚钱按钮即购买按钮
		if (hasFocus) {
			// The start button plays the role of the "buy" layout for the floating panel.
			View buy = findViewById(R.id.zhixing);
			buyLayoutHeight = buy.getHeight();
			buyLayoutTop = buy.getTop();
			myScrollViewTop = myScrollView.getTop();
		}
	}
	@Override
	public void onScroll(int scrollY) {
		// Example with a button top of 600 and height 80: scrollY 650 shows the panel, and 500
		// removes it.
		if (scrollY >= buyLayoutTop) {
			if (suspendView == null) {
				showSuspend();
			}
		} else if (scrollY <= buyLayoutTop + buyLayoutHeight) {
			if (suspendView != null) {
				removeSuspend();
			}
		}
	}
	private void showSuspend() {
		if (suspendView == null) {
			suspendView = LayoutInflater.from(this).inflate(R.layout.buy_layout, null);
			if (suspendLayoutParams == null) {
				suspendLayoutParams = new WindowManager.LayoutParams();
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; // 本界面上的面板，不需悬浮窗权限
				suspendLayoutParams.format = PixelFormat.RGBA_8888; // 设置背景图片透明
				suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 不影响后面的界面touch事件
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				suspendLayoutParams.gravity = Gravity.TOP; // 显示在上方
				suspendLayoutParams.width = screenWidth;
				suspendLayoutParams.height = buyLayoutHeight;
				suspendLayoutParams.x = 0;
				suspendLayoutParams.y = myScrollViewTop; // 设置在高度为myScrollView的top的地方
			}
		}
		mWindowManager.addView(suspendView, suspendLayoutParams);
	}
	/**
	 * 隐藏悬浮窗口
	 */
	private void removeSuspend() {
		if (suspendView != null) {
			mWindowManager.removeView(suspendView);
			suspendView = null;
		}
	}
	/**
	 * 返回按钮与开始赚钱按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.return_btn:
				finish();
				overridePendingTransition(0,0);
				break;
			case R.id.zhixing:
				// Opens the offers wall; points earned there are picked up in the next onStart.
				OffersManager.showOffers(this);
				break;
		}
	}
	/**
	 * 对返回键进行监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0,0);
		}
		// Unlike a plain return, this hands the key to the default handling after finishing.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		removeSuspend();
		if (offer_Online_Task != null&& offer_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
			offer_Online_Task.cancel(true);
		}
		if (img_Task != null&& img_Task.getStatus() != AsyncTask.Status.FINISHED) {
			img_Task.cancel(true);
		}
		super.onDestroy();
	}
	/**
	 * Reports points to the server; the result is the reply text, or null when skipped or failed.
	 */
	private class Offer_Online_Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try{
			List<String> list = helper.getPhoneParameter(BaiduOffer.this);
			String uid = helper.getJson("USERID", BaiduOffer.this);
	    	// Skips the post when the phone parameter list is null or the stored user id is the
	    	// literal "NULL", so onPostExecute gets null.
	    	if(list!=null&&!"NULL".equals(uid)){
				json = GetUid(uid, list.get(0), list.get(1), getAppVersion(), list.get(3),params[0]);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return json;
		}

		@Override
		protected void onProgressUpdate(String... strings) {
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			if (result == "NO") {
				return;
			}
			try {
				JSONObject Object = new JSONObject(result);
				String code = Object.getString("code");
				if (code.equals("0")) {//如果提交正确,调用积分墙积分减操作
					// sc may have been changed by a later onStart before this reply arrives; a
					// zero count subtracts nothing.
					if(sc!=0){
						OffersManager.subPoints(BaiduOffer.this, sc);
					}
					// Clearing "pack" makes the next GetUid take the branch without a package
					// name.
					helper.setJson("", "pack", BaiduOffer.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取UID
		 *
		 * @return
		 */
		private String GetUid(String uid, String device, String platform,
				String apkv, String os,String jf) {
			String json = null;
			try {
				String pkg = helper.getJson("pack", BaiduOffer.this);
				// The stored package is split on dots, and its second segment goes in parentheses
				// after the title: "a.b.c" yields "title(b)". A value with no dot throws; the
				// exception is logged, and the method returns null.
				if(pkg!=null&&!pkg.equals("")&&!pkg.equals("NULL")){
					String [] packg=pkg.split("\\."); 
				Map<String, String> map = nwp.setUserJfcl(uid, device, platform, apkv, os, jf,
						new StringBuilder(String.valueOf(title)).append("(").append(packg[1]).append(")").toString(),pkg,helper.getJson("baidu", BaiduOffer.this));
				json = MyMD5HttpClient.myOffer_md5_Post("https://www.app-server.example/",
						map, "union_other_android?",
							BaiduOffer.this);
				}else{
					// Without a stored package, the title is sent as is, with an empty package
					// value.
					Map<String, String> maps = nwp.setUserJfcl(uid, device, platform, apkv, os, jf,title,
							"",helper.getJson("baidu", BaiduOffer.this));
						json = MyMD5HttpClient.myOffer_md5_Post("https://www.app-server.example/",
								maps, "union_other_android?",
								BaiduOffer.this);
				}
				} catch (Exception e) {
				Log.i(TAG, "获取Uid异常:" + e.getMessage());
			}
			return json;
		}
    }

	/**
	 * Does no network work; it packs the two extras into JSON text and shows them as one list row.
	 */
	private class Img_Task extends AsyncTask<String, List<Img_shop>, String> {
		@Override
		protected String doInBackground(String... params) {
			String url1=params[0];
			String url2=params[1];
			// Plain concatenation: a missing extra becomes the text null inside the quotes.
			return "{\"url1\":\""+url1+"\",\"url2\":\""+url2+"\"}";
		}

		@Override
		protected void onPostExecute(String result) {
			if(!result.equals(null)){
			try {
					JSONObject object = new JSONObject(result);
					List<Img_shop> list = new ArrayList<Img_shop>();
					// Both URLs go into a single Img_shop, so the list always holds one item.
					list.add(new Img_shop(object.getString("url1"),object.getString("url2")));
					getInterface(BaiduOffer.this, list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			}
		private void getInterface(Context context, List<Img_shop> list){
			// Looks up the list in the activity's own layout, not in a dialog.
			ListView mListview = (ListView) findViewById(android.R.id.list);
			//设置适配器，显示数据
			mListview.setAdapter(new MyImgAdapter(context,list));
		}
	}

}
