/*
 * Runs a daily check-in screen: a title and description from the starting Intent, a web page from
 * its "url" extra, and a button that sends the check-in. Signature_Online_Task gathers phone
 * values and the stored user id through Helper and posts them in the background. Then, on the main
 * thread, it parses the JSON reply, shows its "cmt" in a dialog and stores the returned points.
 * The static isSigning flag blocks a second request while one runs, and dialog2 holds the loading
 * dialog from qianDao to onPostExecute. Scrolling past the button adds a floating copy of the buy
 * layout as a panel window, and scrolling back removes it, using sizes measured in
 * onWindowFocusChanged.
 */
package com.tornelin.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.MyHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.ui.MyScrollView;
import com.tornelin.util.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends Activity implements MyScrollView.OnScrollListener, View.OnClickListener {

	private final String TAG = Signature.class.getSimpleName();

	private WebView wv;
	/**
	 * Assigned at the end of onCreate, after loading starts; WebView progress callbacks run on the
	 * main thread, so none can arrive before it is set.
	 */
	private Handler handler;
	private TextView return_text, heads_income;
	/**
	 * Static, so both outlive this activity; onDestroy removes the view from the window, but the
	 * parameters are kept for later instances.
	 */
	private static WindowManager.LayoutParams suspendLayoutParams;
	private WindowManager mWindowManager;
	private static View suspendView;
	// 任务描述
	private TextView explanation = null;

	private MyScrollView myScrollView;
	// 定义MyScrllView的距离屏幕顶部的初始高度
	private int myScrollViewTop;
	// 定义购买按钮的高度
	private int buyLayoutHeight;
	// 定义购买按钮布局的初始位置
	private int buyLayoutTop;
	// 定义屏幕宽度
	private int screenWidth;

	private Sniffers sniffers = new Sniffers();

	private Helper helper = new Helper();

	private Signature_Online_Task signature_Online_Task = null;

	private NetWorkPackage nwp = new NetWorkPackage();

	/**
	 * Set to 1 when a check-in starts and back to 0 when its result is shown, or when onDestroy
	 * cancels the task.
	 */
	private static int isSigning = 0;

	private Button button = null;

	/**
	 * Shown by qianDao and dismissed on every path of onPostExecute.
	 */
	private Dialog dialog2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signature);
		MyApplication.getInstance().addActivity(this);
		new Handler();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String log_cmt = intent.getStringExtra("log_cmt");
		String url = intent.getStringExtra("url");
		// init() must run before loadurl, since it assigns wv and attaches its clients.
		init(title, log_cmt);
		init();
		findViewById(R.id.return_btn).setOnClickListener(this);
		button = (Button) findViewById(R.id.zhixing);
		button.setText("亲！快点击我签到吧");
		findViewById(R.id.zhixing).setOnClickListener(this);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView2);
		myScrollView.setOnScrollListener(this);
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		loadurl(wv, url);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {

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

	public void init() {
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Every navigation is loaded in the view that asked for it; returning true marks it as
		// handled here.
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {// 加载进度的改变
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Each page that finishes sends message 1 again, which only hides an already
				// hidden view.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});

	}

	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);

	}

	public void init(String title, String log_cmt) {
		return_text = (TextView) findViewById(R.id.return_text);
		explanation = (TextView) findViewById(R.id.explanation);
		heads_income = (TextView) findViewById(R.id.app_name_ver);
		((TextView) findViewById(R.id.leixing)).setText("长期任务");
		return_text.setText("首 页");
		heads_income.setText(title);
		heads_income.setTextColor(Color.BLACK);
		heads_income.getPaint().setFakeBoldText(true);
		explanation.setText(log_cmt);
	}

	/**
	 * Returns the installed versionName, or "" if the lookup fails; the value is sent with the
	 * check-in request.
	 */
	public String getAppVersion() {
		String appversion = "";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appversion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}

	private void setPromptlogin2(String str) {
		dialog2 = new Dialog(this, R.style.MyDialog);
		dialog2.setContentView(R.layout.loodingdialog);
		TextView my_text = (TextView) dialog2.findViewById(R.id.message);
		my_text.setText(str);
		dialog2.show();
	}

	@Override
	protected void onDestroy() {
		removeSuspend();
		// isSigning is reset here only for a task still running; every path of onPostExecute
		// already leaves it at 0.
		if (signature_Online_Task != null && signature_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
			signature_Online_Task.cancel(true);
			isSigning = 0;
		}
		super.onDestroy();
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
		Utils.startEvent(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Utils.stopEvent(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views have their size only once laid out; the check-in button is the buy layout here.
		if (hasFocus) {
			buyLayoutHeight = button.getHeight();
			buyLayoutTop = button.getTop();
			myScrollViewTop = myScrollView.getTop();
		}
	}

	/**
	 * 监听滚动的距离。
	 */
	@Override
	public void onScroll(int scrollY) {

		// Take buyLayoutTop 300 and buyLayoutHeight 80: a scrollY of 320 adds the floating view
		// once, since suspendView is then set, and a scrollY of 250 takes the else branch and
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

	/**
	 * 将小悬浮窗口显示到屏幕上。
	 */
	private void showSuspend() {

		if (suspendView == null) {
			suspendView = LayoutInflater.from(this).inflate(R.layout.buy_layout, null);
			// Built on the first show only and held in a static, so width, height and y keep the
			// values measured then, for later shows and later instances alike.
			if (suspendLayoutParams == null) {
				suspendLayoutParams = new WindowManager.LayoutParams();
				// A panel over this screen's own window: it needs no overlay permission and goes
				// with the screen.
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				suspendLayoutParams.format = PixelFormat.RGBA_8888;
				suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				suspendLayoutParams.gravity = Gravity.TOP;
				suspendLayoutParams.width = screenWidth;
				suspendLayoutParams.height = buyLayoutHeight;
				suspendLayoutParams.x = 0;
				// With gravity TOP, y = myScrollViewTop places the copy level with the top of the
				// scroll view.
				suspendLayoutParams.y = myScrollViewTop;
			}
		}
		// onScroll calls this only when suspendView is null, so the view is added once until
		// removeSuspend clears it.
		mWindowManager.addView(suspendView, suspendLayoutParams);
	}

	/**
	 * 将小悬浮窗口从屏幕上移除。
	 */
	private void removeSuspend() {
		if (suspendView != null) {
			mWindowManager.removeView(suspendView);
			suspendView = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			Signature.this.finish();
			Signature.this.overridePendingTransition(0, 0);
			break;
		case R.id.zhixing:
			qianDao();
			break;
		default:
			break;
		}

	}

	// 执行签到操作
	private void qianDao() {
		// Offline, only a toast shows and isSigning stays 0.
		if (sniffers.isNetworkConnected(Signature.this)) {
			// While a request runs, further taps are ignored; the static flag is shared by every
			// instance of this screen.
			if (isSigning == 0) {
				isSigning = 1;
				if (signature_Online_Task != null && signature_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
					signature_Online_Task.cancel(true);
				}
				setPromptlogin2("正在签到中,亲！不要走开哦 ;) ");
				signature_Online_Task = new Signature_Online_Task();
				signature_Online_Task.execute();
			}
		} else {
			Toast.makeText(this, "亲!您没开网络哦:(", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Signature.this.finish();
			Signature.this.overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A status of 0 makes OK also close this screen; any other status only closes the dialog.
	 */
	private void logShow(String cmt, final int status) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		((TextView) dialog.findViewById(R.id.my_title)).setText("每日签到");
		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(cmt);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);
		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialog.show();
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (status == 0) {
					dialog.dismiss();
					Signature.this.finish();
					Signature.this.overridePendingTransition(0, 0);
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	private class Signature_Online_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the phone values are missing, the stored user id is "NULL", or any
			// step throws; onPostExecute treats null as a failed request.
			String json_id = null;
			try {
				List<String> list = null;
				list = helper.getPhoneParameter(Signature.this);
				String user_id = helper.getJson("USERID", Signature.this);
				if (list != null && !"NULL".equals(user_id)) {
					// The list needs at least four entries: items 0, 1 and 3 are sent along with
					// the user id and app version, and item 2 is not.
					Map<String, String> map = nwp.setLoading(user_id, list.get(0), list.get(1), getAppVersion(), list.get(3));
					String url_dizhi = "https://www.app.example/";
					String httpUrl = "checkin?";
					// The base address, the "checkin?" path and the form map go to MyHttpClient,
					// and the string it returns is the task result.
					json_id = MyHttpClient.with_Reference_Post(url_dizhi, map, httpUrl, Signature.this);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return json_id;
		}

		@Override
		protected void onPostExecute(String result) {
			// Null or "NO" skips parsing and goes to the else branch, which resets the flag, shows
			// a fixed failure message and closes the loading dialog.
			if (result != null && !result.equals("NO")) {
				dialog2.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					// For example, {"code":"0","cmt":"...","jifen":"25"} resets the flag, shows
					// the message with status 0 so that OK closes the screen, and passes "25" to
					// userJifenUpdata; any other code does the same with status 1.
					if (code.equals("0")) {
						isSigning = 0;
						String cmt = jsonObject.getString("cmt");
						logShow(cmt, 0);
						// A missing "jifen" throws after the dialog is up: the message still
						// shows, no points are stored, and the catch adds no second dialog.
						String jf = jsonObject.getString("jifen");
						helper.userJifenUpdata(jf, Signature.this);
					} else {
						isSigning = 0;
						String cmt = jsonObject.getString("cmt");
						logShow(cmt, 1);
						String jf = jsonObject.getString("jifen");
						helper.userJifenUpdata(jf, Signature.this);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					// Still 1 when no message was shown: the reply is not JSON or lacks "code".
					if (isSigning == 1) {
						isSigning = 0;
						logShow("请求服务器失败，请联系客服", 1);
					}
				}
			} else {
				isSigning = 0;
				logShow("请求服务器失败，请联系客服", 1);
				dialog2.dismiss();
			}
		}
	}
}
