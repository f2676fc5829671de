/*
 * Shows a referral page whose share buttons only work after a background POST succeeds. When the
 * network check passes, onCreate starts Spread_Online_Task. Its reply is cached, and on code "0"
 * the task passes the link and QR value to onProgressUpdate, which wires the three buttons to copy
 * the link or open a QR dialog. Separately, once the user scrolls past the R.id.buy layout, a copy
 * of buy_layout is pinned as a panel window at the scroll view's top. Its sizes are captured in
 * onWindowFocusChanged, and onDestroy removes the panel and cancels the task.
 */
package com.tornelin.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.MyHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.sync_load.MySpreadAdapter;
import com.tornelin.ui.MyScrollView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Spread_Activity extends Activity implements MyScrollView.OnScrollListener {
	private Helper helper = new Helper();
	private final String TAG = Spread_Activity.class.getSimpleName();
	private TextView tuiguangjieshao;
	private RelativeLayout layout_btu;
	private TextView shouye;
	private TextView jieshaos;
	private MySpreadAdapter adapter;
	private ListView mListview;
	private Button apkfx;
	private Button ewmfx;
	private Button wzfx;
	private TextView tg;
	/**
	 * Builds the request parameter map sent by Spread_Online_Task.
	 */
	private NetWorkPackage nwp = new NetWorkPackage();
	/**
	 * Kept in a field so onDestroy can cancel it while it is still running.
	 */
	private Spread_Online_Task spread_Online_Task = null;
	/**
	 * Set in onPostExecute only when the reply code is "0"; otherwise stays null.
	 */
	private String url = null;
	private String qr = null;
	private Sniffers sniffers=new Sniffers();//网络嗅探器
	private WindowManager mWindowManager;
	private MyScrollView myScrollView;
	private RelativeLayout mBuyLayout;
	/**
	 * These four sizes are zero until the first onWindowFocusChanged with focus, so a scroll
	 * before that compares against 0.
	 */
	private int buyLayoutTop;
	private int buyLayoutHeight;
	private int screenWidth;
	private int myScrollViewTop;
	/**
	 * Static, so the floating copy and its cached layout params are shared by every instance of
	 * this class; onDestroy takes the copy away.
	 */
	private static View suspendView;
	/**
	 * Built once, on the first showSuspend, and then reused; width, height and y keep the values
	 * measured at that moment.
	 */
	private static WindowManager.LayoutParams suspendLayoutParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread);
		MyApplication.getInstance().addActivity(this);
		if(sniffers.isNetworkConnected(this)){
			if (spread_Online_Task != null
					&& spread_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
				spread_Online_Task.cancel(true);
			}
			// Starting the task before the views are looked up works because its UI callbacks run
			// on the main thread only after onCreate has returned. Without a connection no task
			// runs and the share buttons keep no click listeners.
			spread_Online_Task = new Spread_Online_Task();
			spread_Online_Task.execute();
		}
		tuiguangjieshao = (TextView) findViewById(R.id.tuigangjieshao);
		shouye = (TextView) findViewById(R.id.return_text);
		tg = (TextView) findViewById(R.id.heads_income);
		jieshaos = (TextView) findViewById(R.id.jieshaos);
		apkfx = (Button) findViewById(R.id.apk_fx);
		ewmfx = (Button) findViewById(R.id.ewm_fx);
		wzfx = (Button) findViewById(R.id.wz_fx);
		String title=getIntent().getStringExtra("title");
		setText(title);
		getReturn();//返回键
		//广告跟随滚动条开始
		myScrollView=(MyScrollView) findViewById(R.id.scrollView);
		mBuyLayout=(RelativeLayout) findViewById(R.id.buy);
		myScrollView.setOnScrollListener(this);
		mWindowManager=(WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		// Screen width in pixels, used as the floating panel's width.
		screenWidth=mWindowManager.getDefaultDisplay().getWidth();
		//广告跟随滚动条结束
	}

	private void setText(String title) {
		shouye.setText("首页");
		tg.setText(title);
		tg.getPaint().setFakeBoldText(true);
		// Span offsets are UTF-16 character indices into this literal, with the end excluded, so
		// any change to the text means recounting them.
		SpannableString sp = new SpannableString("邀请好友安装你独有的一起赚安装包,每个受邀人安装使用后(奖励2元现金以上),你还能获得下家0.5元现金奖励,上不封顶。");
		sp.setSpan(new ForegroundColorSpan(Color.RED), 30, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// EXCLUSIVE_INCLUSIVE differs from EXCLUSIVE_EXCLUSIVE only when text is typed at the
		// span's end, which a fixed TextView string never sees.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 45, 49, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tuiguangjieshao.setText(sp);
		SpannableString sp2 = new SpannableString("奖励现金2元及下家0.5元");
		// Colors the half-open ranges 0–2, 6–9 and 12–13 black and 2–6 and 9–11 red; span order
		// does not matter because the ranges do not overlap.
		sp2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.RED), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.RED), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.BLACK), 12, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		jieshaos.setText(sp2);
	}

	//onWindowFocusChanged 用户获取对象布局时的宽高
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reads sizes only on gaining focus, when layout has finished and the views have real
		// heights and tops; both tops are relative to each view's parent.
		if(hasFocus){
			buyLayoutHeight=mBuyLayout.getHeight();
			buyLayoutTop=mBuyLayout.getTop();
			myScrollViewTop=myScrollView.getTop();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Example with buyLayoutTop 400 and height 120: scrollY 450 shows the panel, and scrollY
		// 300 falls to the second branch and removes it. The null checks keep each action to a
		// single call per crossing.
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
			// Inflated with no parent, so buy_layout's root layout params are ignored and the
			// window params decide its size.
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
		// Gravity TOP plus y = myScrollViewTop places the panel's top edge at the scroll view's
		// top, over the content scrolling beneath it.
		mWindowManager.addView(suspendView, suspendLayoutParams);
	}
	/**
	 * 隐藏悬浮窗口
	 */
	private void removeSuspend() {
		// The guard lets onScroll and onDestroy call this freely; clearing the static field makes
		// the next show inflate a fresh view.
		if (suspendView != null) {
			mWindowManager.removeView(suspendView);
			suspendView = null;
		}
	}
	/**
	 * 返回按钮
	 */
	private void getReturn() {
		layout_btu = (RelativeLayout) findViewById(R.id.return_btn);
		layout_btu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0,0 turns off the exit animation, so the page closes instantly.
				overridePendingTransition(0,0);
			}
		});
	}
	/**
	 * 获取当前应用的版本
	 * 
	 * @return
	 */
	public String getAppVersion() {
		// Stays "" if the package lookup fails, and that empty value is what the request then
		// sends.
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
		// Page tracking is keyed by the class's simple name and is paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	/**
	 * 对返回键进行监听
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        // Back finishes with no animation. Returning false leaves the key unconsumed by this
	        // override.
	        finish();
	        overridePendingTransition(0,0);
	    }	    
	    return false;  
	}
	
	@Override
	protected void onDestroy() {
		// Removes the panel first so it is not left attached to the window manager after the
		// activity goes.
		removeSuspend();
		if(spread_Online_Task!=null&&spread_Online_Task.getStatus()!=AsyncTask.Status.FINISHED){
			spread_Online_Task.cancel(true);
		}
		super.onDestroy();
	}
	
	//获取后台数据
	public class Spread_Online_Task extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// Uses entries 0, 1 and 3 of the phone parameter list, so a list shorter than four
				// throws, is logged, and leaves json null.
				String uid = helper.getJson("USERID", Spread_Activity.this);
				List<String> list = helper.getPhoneParameter(Spread_Activity.this);
				Map<String, String> map = nwp.setLoading(uid, list.get(0), list.get(1), getAppVersion(),list.get(3));
				json = MyHttpClient.with_Reference_Post("https://www.app-server.example/", map, "tuiguang?",
						Spread_Activity.this);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return json;
		}
		//设置分享按钮
		protected void onProgressUpdate(final String... result) {
			final String murl=result[0];
			final String qrs=result[1];
			helper.setJson(murl, "TUIGUANGID", Spread_Activity.this);
			// The legacy android.text clipboard API; the one instance is captured by both copy
			// listeners.
			final ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			apkfx.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					cm.setText(murl);
					Toast.makeText(Spread_Activity.this,"分享连接已分享到剪贴板", Toast.LENGTH_LONG).show();
				}
			});
			ewmfx.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the QR dialog only while connected; offline, the click does nothing.
					if(sniffers.isNetworkConnected(Spread_Activity.this)){
						setPromptlogin("一起赚二维码",qrs);
					}
				}
			});
			wzfx.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					cm.setText(murl);
					Toast.makeText(Spread_Activity.this,"分享连接已分享到剪贴板", Toast.LENGTH_LONG).show();
				}
			});
		}
		//二维码
		private void setPromptlogin(String title,String qrs){
			final Dialog dialog=new Dialog(Spread_Activity.this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_erweima);
			mListview=(ListView) dialog.findViewById(android.R.id.list);
			adapter = new MySpreadAdapter(1,Spread_Activity.this,qrs);
			mListview.setAdapter(adapter);
			ImageView dialog_button_ok=(ImageView) dialog.findViewById(R.id.exit);
			dialog.show();
			dialog_button_ok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
		}
		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply leaves the share buttons without listeners.
			if(result==null||result.equals("")){
				return;
			}
			try {
				// The raw reply is cached under "TUIGUANG" before parsing, whatever its code turns
				// out to be.
				helper.setJson(result, "TUIGUANG", Spread_Activity.this);
				JSONObject Object = new JSONObject(result);
				String code = Object.getString("code");
				if (code.equals("0")) {
					url = Object.getString("url");
					// These values are discarded, but getString throws JSONException if a key is
					// missing, which skips publishProgress.
					Object.getString("content");
					Object.getString("title");
					qr = Object.getString("qr");
					Object.getString("ver");
					// Publishing from onPostExecute queues onProgressUpdate on the main thread to
					// run afterwards.
					publishProgress(new String[] {
							url.toString(),
							qr.toString()
							});
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
