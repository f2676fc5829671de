/*
 * Activity that shows one offer-wall task. It reads the platform key, publisher id, title,
 * description and URLs from the launching Intent, initializes DianJinPlatform, loads the page into
 * a WebView and fills a list with one image entry. When the platform reports an activation with
 * positive points, Offer_Online_Task posts them with phone parameters to the server. If the server
 * answers code "0", it consumes the platform balance and clears the stored "pack" value. Scrolling
 * past the start button adds a copy of the buy layout as a window panel, which is removed on
 * scrolling back or on destroy.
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
import android.widget.Toast;

import com.bodong.dianjinweb.DianJinPlatform;
import com.bodong.dianjinweb.listener.AppActiveListener;
import com.bodong.dianjinweb.listener.ConsumeListener;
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

public class DianJinOffer extends Activity implements MyScrollView.OnScrollListener,
		View.OnClickListener {
	private WebView wv;
	private int screenWidth;
	private MyScrollView myScrollView;
	/**
	 * Static, so it is shared by every instance of this activity; null means no panel is currently
	 * added to the WindowManager.
	 */
	private static View suspendView;
	/**
	 * Built only once for the static field, so the width, height and y captured on the first show
	 * are reused for every later panel.
	 */
	private static WindowManager.LayoutParams suspendLayoutParams = null;
	private WindowManager mWindowManager;
	private int myScrollViewTop;
	private int buyLayoutTop;
	private int buyLayoutHeight;
	private final String TAG = DianJinOffer.class.getSimpleName();
	private Handler handler;
	private String title = null;
	private TextView return_text;
	private TextView explanation = null;
	private TextView heads_income;
	private Helper helper = new Helper();
	private Offer_Online_Task offer_Online_Task = null;
	private NetWorkPackage nwp = new NetWorkPackage();
	/**
	 * Last positive point count from the activation callback; the upload's result handler consumes
	 * the balance only while this is nonzero.
	 */
	private long sc = 0;
	private Img_Task img_Task=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signature);
		MyApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();
		String key = intent.getStringExtra("key");
		String mypub_id = intent.getStringExtra("pub_id");
		Log.i("点金参数：", "mypub_id:" + mypub_id);
		// Integer.valueOf throws NumberFormatException when pub_id is absent or not a decimal
		// number, so the activity cannot start without it.
		DianJinPlatform.initialize(this, Integer.valueOf(mypub_id), key);
		title = intent.getStringExtra("title");
		intent.getStringExtra("type");
		String long_cmt = intent.getStringExtra("long_cmt");
		title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		// The text views are filled first; init() must run before loadurl because it is what
		// assigns wv.
		init(title, long_cmt);

		init();
		
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.zhixing).setOnClickListener(this);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView2);
		myScrollView.setOnScrollListener(this);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		loadurl(wv, url);
		img_Task = new Img_Task();
		// Hands the two image URL extras to the background task, which rebuilds them into a
		// one-entry list.
		img_Task.execute(intent.getStringExtra("url1"), intent.getStringExtra("url2"));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 1:
						// page fully loaded: hide the loading indicator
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

		// keep navigation inside this WebView
		wv.setWebViewClient(new WebViewClient() {

			// Returning true after loading the URL itself stops the WebView from handling the same
			// navigation again, so every link passes through loadurl.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				loadurl(view, url);
				return true;
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress can reach 100 more than once, for example after following a link;
				// hiding an already hidden view again changes nothing.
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
				// Registered in onStart, so the listener is set again each time the activity
				// becomes visible.
				DianJinPlatform.setAppActivedListener(new AppActiveListener() {
					@Override
					public void onSuccess(long sc) {
						Toast.makeText(getApplication(), String.valueOf(sc),
								Toast.LENGTH_SHORT).show();
						Log.i("点金单个应用激活积分：", new StringBuilder().append(sc)
								.toString());
						// report the earned points to the server
						if (sc > 0) {
							// Stored before the upload starts so onPostExecute can check that
							// points were actually earned.
							DianJinOffer.this.sc = sc;
							// Each award is uploaded by its own task; an earlier unfinished one
							// runs on, so its points still reach the server.
							offer_Online_Task = new Offer_Online_Task();
							offer_Online_Task.execute(new String[] { String.valueOf(sc) });

						}
					}

					@Override
					public void onError(int code, String msg) {
						// Codes 0 to 3 show the platform's message, and any other code is ignored
						// silently.
						switch (code) {
						case 0:
							Toast.makeText(DianJinOffer.this, msg,
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(DianJinOffer.this, msg,
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(DianJinOffer.this, msg,
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(DianJinOffer.this, msg,
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
		super.onStart();
	}

	/**
	 * Returns "" when the package lookup fails, and versionName itself may be null.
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

	private void init(String heads, String explanations) {
		return_text = (TextView) findViewById(R.id.return_text);
		explanation = (TextView) findViewById(R.id.explanation);
		heads_income = (TextView) findViewById(R.id.app_name_ver);
		((TextView) findViewById(R.id.leixing)).setText("必做任务");
		((Button) findViewById(R.id.zhixing)).setText("开 始 赚 钱");
		return_text.setText("首页");
		return_text.setTextColor(Color.BLACK);
		heads_income.setText(heads);
		heads_income.setTextColor(Color.BLACK);
		heads_income.getPaint().setFakeBoldText(true);
		explanation.setText(explanations);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes exist only after layout; the start button is the buy layout on this screen.
		if (hasFocus) {
			View buy = findViewById(R.id.zhixing);
			buyLayoutHeight = buy.getHeight();
			buyLayoutTop = buy.getTop();
			myScrollViewTop = myScrollView.getTop();
		}
	}

	@Override
	public void onScroll(int scrollY) {

		// Example: with buyLayoutTop 600 and buyLayoutHeight 120, scrollY 650 adds the panel if
		// none exists and scrollY 500 removes it. The else condition holds whenever scrollY is
		// below buyLayoutTop, so any scroll above the button removes the panel.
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
				// A panel over this screen's own window needs no overlay permission.
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				suspendLayoutParams.format = PixelFormat.RGBA_8888;
				suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				suspendLayoutParams.gravity = Gravity.TOP;
				suspendLayoutParams.width = screenWidth;
				suspendLayoutParams.height = buyLayoutHeight;
				suspendLayoutParams.x = 0;
				suspendLayoutParams.y = myScrollViewTop;
			}
		}

		// Only reached from onScroll when suspendView was null, so the view added here is always
		// the one just inflated.
		mWindowManager.addView(suspendView, suspendLayoutParams);

	}

	private void removeSuspend() {

		if (suspendView != null) {

			mWindowManager.removeView(suspendView);
			// Clearing the static reference lets the next scroll past the button add a fresh
			// panel.
			suspendView = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			// Ends the platform session before closing, the same order the back key uses.
			DianJinPlatform.destory(this);
			finish();
			this.overridePendingTransition(0, 0);
			break;

		case R.id.zhixing:
			DianJinPlatform.showOfferWall(this);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DianJinPlatform.destory(this);
			finish();
			this.overridePendingTransition(0, 0);
		}
		// The super call still runs after finish, so the default back handling follows.
		return super.onKeyDown(keyCode, event);
	}

	private class Offer_Online_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the phone parameter list is null, the stored user id is "NULL", or
			// an exception occurs; onPostExecute then does nothing.
			String strjson = null;
			try {
				List<String> list = helper.getPhoneParameter(DianJinOffer.this);
				String uid = helper.getJson("USERID", DianJinOffer.this);
				if (list != null && !"NULL".equals(uid)) {
					// Entries 0, 1 and 3 of the phone parameter list go in as equipment, types and
					// os, entry 2 is skipped, and params[0] carries the point count.
					strjson = GetUid(uid, list.get(0), list.get(1),
							getAppVersion(), list.get(3), params[0]);

				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return strjson;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only a parseable JSON reply whose "code" is "0" leads to consuming the balance
				// and clearing "pack"; a missing "code" key throws JSONException, which is only
				// printed.
				if (result != null && result != "NO") {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						// server accepted the points: spend the platform balance
						if (sc != 0) {
							// Consumes the entire current platform balance, not just the amount
							// that was just reported.
							DianJinPlatform.consume(DianJinOffer.this,
									DianJinPlatform
											.getBalance(DianJinOffer.this),
									new ConsumeListener() {
										@Override
										public void onSuccess() {
											
										}

										@Override
										public void onError(int errCode,
												String msg) {
											switch (errCode) {
											case 1:
												Toast.makeText(
														DianJinOffer.this, msg,
														Toast.LENGTH_SHORT)
														.show();
												break;
											case 2:
												Toast.makeText(
														DianJinOffer.this, msg,
														Toast.LENGTH_SHORT)
														.show();
												break;
											default:
												break;
											}

										}

									});
						}
						// Clearing "pack" to "" sends the next report down GetUid's else branch
						// with the plain title.
						helper.setJson("", "pack", DianJinOffer.this);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		// Sends the earned points for the last installed package to the server.
		private String GetUid(String uid, String equipment, String types,
				String versions, String os, String sc) {
			String msg = null;
			String pack = helper.getJson("pack", DianJinOffer.this);
			Log.i("点金单个安装应用包名：", pack);
			try {
				// "NULL" marks that no installed package was recorded, "" that it was cleared after an
				// accepted report; that branch sends the plain title with the "myoffer" value.
				if (pack != "NULL" && !pack.equals("")) {
					// Example: pack "com.example.game" splits into three parts, and packg[1] gives
					// the label "title(example)". A value without a dot throws here, the catch
					// logs it, and msg stays null.
					String[] packg = pack.split("\\.");		
					// This branch sends the stored "dianjin" value, and the else branch sends the
					// stored "myoffer" value; both post to the same endpoint path.
					Map<String, String> params = nwp.setUserJfcl(uid, equipment, types,
							versions, os, sc,
							new StringBuilder().append(
									 title).append("(").append(packg[1]).append(")")
							.toString(), pack,helper.getJson("dianjin", DianJinOffer.this));
					msg = MyMD5HttpClient.myOffer_md5_Post("https://www.offerwall.example/",params,
							"union_other_android?",DianJinOffer.this);
				} else {
					Map<String, String> params = nwp.setUserJfcl(uid, equipment, types,
							versions, os, sc,
							title,
							pack,helper.getJson("myoffer", DianJinOffer.this));
					msg = MyMD5HttpClient.myOffer_md5_Post("https://www.offerwall.example/",params,
							"union_other_android?",DianJinOffer.this);
				}
			} catch (Exception e) {
				Log.i(TAG, "获取Uid异常:" + e.getMessage());
			}

			return msg;
		}

	}
	
	private class Img_Task extends AsyncTask<String, List<Img_shop>, String> {

		@Override
		protected String doInBackground(String... params) {
			// The extras go into the JSON text unescaped. A URL containing a quote or backslash
			// makes the parse in onPostExecute throw, which is caught, and no adapter is set.
			String img_src = params[0];
			String img_tag = params[1];
			String url1 = "url1";
			String url2 = "url2";
			// {"url1":"<img_src>","url2":"<img_tag>"}
			return "{\"" + url1 + "\":\"" + img_src + "\",\"" + url2
					+ "\":\"" + img_tag + "\"}";
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals(null)) {
				try {
					JSONObject js_result = new JSONObject(result);
					List<Img_shop> lists = new ArrayList<>();
					lists.add(new Img_shop(js_result.getString("url1"),
							js_result.getString("url2")));
					// The list always holds exactly one entry built from the two URLs.
					getInterface(DianJinOffer.this, lists);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		private void getInterface(Context con, List<Img_shop> lists) {
			// The signature layout must contain a ListView with the platform id android.R.id.list,
			// or setAdapter fails on null.
			ListView mListview = (ListView) findViewById(android.R.id.list);

			mListview.setAdapter(new MyImgAdapter(con, lists));
		}
	}
	
	@Override
	protected void onDestroy() {
		// The panel is removed first, since it is added to the WindowManager separately from this
		// activity's own view tree.
		removeSuspend();
		// The newest unfinished upload and the image task are cancelled so their onPostExecute
		// never runs against a destroyed activity.
		if (offer_Online_Task != null && offer_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
			offer_Online_Task.cancel(true);
		}
		if(img_Task!=null&&img_Task.getStatus()!=AsyncTask.Status.FINISHED){
			img_Task.cancel(true);
		}
		super.onDestroy();
	}
}
