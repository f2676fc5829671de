/*
 * Shows a pull-to-refresh list of task entries built from JSON, and opens a different screen for
 * each entry type when a row is tapped. When the network is up, the connectivity receiver starts
 * Recommend_Service. MyReceiver then reacts to that service's broadcast by running
 * Recommend_Offline_Task, which reads the cached "HOME" JSON or a bundled asset, turns it into
 * Recommend_shop rows and installs MyHomeAdapter. With no network at startup the same task runs at
 * once. Every receiver and the running task are released in onDestroy, and two back presses within
 * two seconds exit through MyApplication.
 */
package com.tornelin.ui.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.winad.android.offers.AdManager;
import com.winad.android.offers.parameter.ShowEntranceListener;
import com.tornelin.Entity.Recommend_shop;
import com.tornelin.R;
import com.tornelin.cn.sharesdk.demo.ShareActivity;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.loader.MyAsyncImageLoader;
import com.tornelin.myoffer.MyOffer;
import com.tornelin.service.Recommend_Service;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.sync_load.MyHomeAdapter;
import com.tornelin.ui.fragment.Help_Activity;
import com.tornelin.ui.fragment.Signature;
import com.tornelin.ui.fragment.Spread_Activity;
import com.tornelin.ui.integral_wall.BaiduOffer;
import com.tornelin.ui.integral_wall.DianJinOffer;
import com.tornelin.ui.integral_wall.JyOffer;
import com.tornelin.ui.integral_wall.MmadOffer;
import com.tornelin.ui.integral_wall.Offer;
import com.tornelin.ui.integral_wall.ZMOffer;
import com.tornelin.ui.pulltorefresh.RefreshableView;
import com.tornelin.uri.FenXiangUrl;
import com.tornelin.util.ReadAssetsFile;
import com.tornelin.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommend_Activity extends ListActivity implements View.OnClickListener,
	ShowEntranceListener {
	/**
	 * Used as the log tag and as the page name reported to the analytics agent in onResume and
	 * onPause.
	 */
	private final String TAG = Recommend_Activity.class.getSimpleName();
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private ListView mListview;
	private RefreshableView refreshableView;
	/**
	 * Armed by the first back press and cleared by a timer after 2000 ms; a second press while it
	 * is true exits the app.
	 */
	private Boolean isExit = false;
	private MyReceiver receiver;
	private Recommend_Sniffer mSniffer;
	private ScreenStatusReceiver screenStatusReceiver;
	/**
	 * Kept so that onDestroy and MyReceiver can cancel a load still in progress before the views
	 * go away or a new load starts.
	 */
	private Recommend_Offline_Task recommend_Offline_Task = null;
	private Sniffers sniffer = new Sniffers();
	/**
	 * The fields from here to devid are scratch values written for each entry in the parse loop of
	 * onPostExecute, not per-row state; key, pub_id and devid keep the previous entry's values for
	 * types that match none of their branches.
	 */
	private int sum = 0;
	private String jf = null;
	private String key = null;
	private String pub_id = null;
	private String devid = null;
	/**
	 * Stays null until the first load finishes, which is why onDestroy checks it before clearing
	 * the image cache.
	 */
	private MyHomeAdapter adapter;
	private Helper helper = new Helper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		// The service-result receiver is registered before the connectivity receiver, so a service
		// started by the sniffer cannot broadcast before anyone is listening.
		initService();
		MyApplication.getInstance().addActivity(this);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		mListview = (ListView) findViewById(android.R.id.list);
		// Connectivity broadcasts are sticky, so registering here delivers the current state right
		// away; when online, this starts the service, and the list arrives later through
		// MyReceiver.
		snifferReceiver();
		// Handles only the offline start; the online path runs through the sniffer and the
		// service.
		theLineJson();
		getPullRefreshListView();

	}

	/**
	 * Listens for the broadcast action that Recommend_Service sends when it finishes; the receiver
	 * is unregistered in onDestroy.
	 */
	private void initService() {
		Log.e("注册服务监听3", "开始");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.Recommend_Service");
		registerReceiver(receiver, filter);
		Log.e("注册服务监听3", "结束");
	}

	/**
	 * 下拉刷新效果
	 */
	private void getPullRefreshListView() {
		// Each pull re-registers the connectivity receiver, which replays the current network
		// state and, when online, starts the service again so the list reloads. The three-second
		// sleep keeps the refresh header visible before finishRefreshing.
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						try {
							snifferReceiver();
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						refreshableView.finishRefreshing();
					}
				}, 1);
	}

	/**
	 * 没网络点加载效果
	 */
	private void theLineJson() {
		// When offline, the network banner is shown and the list is filled from cached or bundled
		// data so the screen is not empty.
		if (!sniffer.isNetworkConnected(this)) {
			findViewById(R.id.network).setVisibility(View.VISIBLE);
			// 没网络时从缓存或本地数据加载列表
			recommend_Offline_Task = new Recommend_Offline_Task();
			recommend_Offline_Task.execute();
		}
	}

	/**
	 * 初始化单击事件
	 */
	private void initClickToLoad() {
		// Tapping the network banner goes to onClick, which opens the system settings.
		findViewById(R.id.network).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.initClickToLoad();
		// Paired with Utils.stopEvent in onStop, so the event tracking runs only while the
		// activity is visible.
		Utils.startEvent(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Utils.stopEvent(this);
	}

	/**
	 * 停止服务
	 * 
	 * @param c
	 */
	static void stopService(Context c) {
		Intent iService = new Intent(c, Recommend_Service.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.stopService(iService);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Every value is read back from hidden TextViews that the adapter fills in the row, so the
		// row layout must contain all of these ids; a missing one throws, and the catch below logs
		// it. The type string picks the handler, and an unknown type does nothing.
		try {
			if (sniffer.isNetworkConnected(this)) {
				TextView typeView = (TextView) v.findViewById(R.id.list_type);
				String type = typeView.getText().toString();
				TextView titleView = (TextView) v.findViewById(R.id.list_title1);
				String title = titleView.getText().toString();
				TextView URL1 = (TextView) v.findViewById(R.id.url1);
				String url1 = URL1.getText().toString();
				TextView URL2 = (TextView) v.findViewById(R.id.url2);
				String url2 = URL2.getText().toString();
				TextView URL = (TextView) v.findViewById(R.id.weburl);
				String webURL = URL.getText().toString();
				TextView key = (TextView) v.findViewById(R.id.key);
				String mykey = key.getText().toString();
				TextView pub_id = (TextView) v.findViewById(R.id.pub_id);
				String mypub_id = pub_id.getText().toString();
				TextView devid = (TextView) v.findViewById(R.id.devid);
				String mydevid = devid.getText().toString();
				TextView long_cmt = (TextView) v.findViewById(R.id.long_cmt);
				String mylong_cmt = long_cmt.getText().toString();
				TextView desc = (TextView) v.findViewById(R.id.desc);
				String mydesc = desc.getText().toString();
				// Argument order differs between handlers (for example youmi takes pub_id before
				// long_cmt), so it must match each handler's parameter list. The row's desc is
				// passed as the last argument and sent as the "url" extra.
				if (type.equals("tuiguang")) {
					tuiguang(title, mylong_cmt);
				} else if (type.equals("qiandao")) {
					qiandao(title, mylong_cmt, mydesc);
				} else if (type.equals("bangzhu")) {
					bandzhu();
				} else if (type.equals("youmi")) {
					youmi(title, url1, url2, mykey, mypub_id,mylong_cmt, mydevid, mydesc);
				} else if (type.equals("limei")) {
					limei(title, url1, url2, mykey, mylong_cmt, mypub_id,
							mydevid, mydesc);
				} else if (type.equals("wapx_game")) {
					wapx_game(title, url1, url2, mylong_cmt, mykey, mypub_id,
							mydevid, mydesc);
				} else if (type.equals("zhimeng")) {
					zhimeng(url1, url2, mykey, mylong_cmt, mypub_id, mydevid,
							mydesc);
				} else if (type.equals("dianjoy")) {
					dianjoy(title, url1, url2, mykey, mypub_id, mydevid,
							mylong_cmt, mydesc);
				} else if (type.equals("escore")) {
					escore(title, url1, url2, mykey, mypub_id, mydevid,
							mylong_cmt, mydesc);
				} else if (type.equals("winads")) {
					winads();
				} else if (type.equals("doumeng")) {
					doumeng(title, url1, url2, mykey, mylong_cmt, mypub_id,
							mydevid, mydesc);
				} else if (type.equals("91admob")) {
					admob_91(title, url1, url2, mykey, mylong_cmt, mypub_id,
							mydevid, mydesc);
				} else if (type.equals("share")) {
					share();
				} else if (type.equals("web")) {
					web(webURL, title);
				} else if (type.equals("baidu")) {
					// Only the four types baidu, offer, dianjin and mobile7 record a value through
					// helper.setJson before opening their screen.
					helper.setJson(type, "baidu", this);
					baidu(title, url1,url2,mylong_cmt,mydesc);
				}else if(type.equals("offer")){
					helper.setJson(type, "myoffer", this);
					offer(title,mylong_cmt,mydesc);
				}else if (type.equals("dianjin")){
					helper.setJson(type, "dianjin", this);
					dianjin(title,url1, url2, mykey, mylong_cmt,mypub_id,mydevid, mydesc);
				}else if(type.equals("mobile7")){
					helper.setJson(type, "mobile7", this);
					mobile7(title,url1, mykey, mylong_cmt,mydesc);
				}
			} else {
				// Shown only when the network is down at click time; each handler also checks the
				// network itself and does nothing when offline.
				setPromptlogin("提示", "当前网络不通，请检查网络");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	// mobile7
	private void mobile7(String Title,String Url, String mykey,String mylong_cmt, String DurlUrl) {
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "mobile7");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", Url);
			intent.putExtra("key", mykey);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, MmadOffer.class);
			startActivity(intent);
		}
	}
	
	// 点金
	private void dianjin(String Title, String iconUrl, String TruesUrl,
			String mykey, String mylong_cmt, String mypub_id, String mydevid,
			String DurlUrl) {
		// Sends the full extra set (type, title, both image URLs, key, pub_id, devid, long_cmt,
		// url) to DianJinOffer.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "dianjin");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, DianJinOffer.class);
			startActivity(intent);
		}
	}
	
	// 点乐接口
	private void dianjoy(String Title, String iconUrl, String TruesUrl,
			String mykey, String mypub_id, String mydevid, String mylong_cmt,
			String DurlUrl) {
		// Several types (dianjoy, doumeng, escore, wapx_game, limei, youmi) all open Offer, so
		// that screen tells them apart only by the "type" extra.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "dianjoy");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, Offer.class);
			startActivity(intent);
		}
	}
	// 自定义分享
	private void share() {
		// No network check here, so this screen opens even when offline.
		Intent intent = new Intent(this,ShareActivity.class);
		startActivity(intent);

	}

	/**
	 * Sends no "type" extra; the url parameter carries the row's desc.
	 */
	private void offer(String title,String long_cmt,String url){
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("title", title);// 广告标题
			intent.putExtra("long_cmt", long_cmt);// 广告描述
			intent.putExtra("url",url);
			intent.setClass(this, MyOffer.class);
			startActivity(intent);
		}
	}
	// 百度
	private void baidu(String Title, String url1,String url2,String long_cmt,String url) {
		// The url parameter is the row's desc, and url1 and url2 both hold the entry's image URL
		// from the parser.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "baidu");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", url1);
			intent.putExtra("url2", url2);
			intent.putExtra("long_cmt", long_cmt);// 广告描述
			intent.putExtra("url", url);
			intent.setClass(this, BaiduOffer.class);
			startActivity(intent);
		}
	}
	
	// web浏览
	private void web(String url, String webname) {
		// The URL comes from the row's weburl field, which the parser sets only for type "web",
		// with the row title passed as the page name.
		if (sniffer.isNetworkConnected(this)) {
			Intent fx = new Intent();
			fx.putExtra("url", url);
			fx.putExtra("webname", webname);
			fx.setClass(this, FenXiangUrl.class);
			startActivity(fx);
		}
	}

	// 91admob
	private void admob_91(String Title, String iconUrl, String TruesUrl,
			String mykey, String mylong_cmt, String mypub_id, String mydevid,
			String DurlUrl) {
		// Same extra set as dianjoy but routed to JyOffer instead of Offer.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "91admob");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, JyOffer.class);
			startActivity(intent);
		}
	}

	// 斗盟
	private void doumeng(String Title, String iconUrl, String TruesUrl,
			String mykey, String mylong_cmt, String mypub_id, String mydevid,
			String DurlUrl) {
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "doumeng");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, Offer.class);
			startActivity(intent);
		}
	}

	/**
	 * Drives the ad SDK directly instead of opening an activity. It sets the user id from the
	 * stored "USERID" value, configures the SDK and registers this activity as the entrance
	 * listener before showing the offer wall.
	 */
	private void winads() {
		if (sniffer.isNetworkConnected(this)) {
			AdManager.setUserID(this, helper.getJson("USERID", this));
			AdManager.setButtonHide(this, true);
			AdManager.init(this);
			AdManager.setPointUnit(this, "金币");
			AdManager.setShowEntranceListener(this, this);
			AdManager.showAdOffers(this);
		}
	}

	/**
	 * Entrance callbacks from the ad SDK; both are left empty.
	 */
	@Override
	public void EntranceHide() {
	}

	@Override
	public void Entrancedisplay() {
	}

	// escore
	private void escore(String Title, String iconUrl, String TruesUrl,
			String mykey, String mypub_id, String mydevid, String mylong_cmt,
			String DurlUrl) {
		// The same layout as the other Offer handlers; for escore the parser fills devid with the
		// entry's key value.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "escore");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, Offer.class);
			startActivity(intent);
		}
	}

	/**
	 * Unlike its siblings, this handler sends no type or title extra to ZMOffer.
	 */
	private void zhimeng(String iconUrl, String TruesUrl, String mykey,
			String mylong_cmt, String mypub_id, String mydevid, String DurlUrl) {
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, ZMOffer.class);
			startActivity(intent);
		}
	}

	private void wapx_game(String Title, String iconUrl, String TruesUrl,
			String mylong_cmt, String mykey, String mypub_id, String mydevid,
			String DurlUrl) {
		// Note the parameter order here: long_cmt comes before key, which matches the call in
		// onListItemClick.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "wapx_game");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, Offer.class);
			startActivity(intent);
		}
	}

	// 力美
	private void limei(String Title, String iconUrl, String TruesUrl,
			String mykey, String mylong_cmt, String mypub_id, String mydevid,
			String DurlUrl) {
		// Opens Offer with type "limei"; the extras match the other Offer handlers.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "limei");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, Offer.class);
			startActivity(intent);

		}
	}

	// 有米
	private void youmi(String Title, String iconUrl, String TruesUrl,
			String mykey, String mypub_id, String mylong_cmt, String mydevid,
			String DurlUrl) {
		// Opens Offer with type "youmi"; here pub_id comes before long_cmt in the parameter list.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "youmi");// 广告类型
			intent.putExtra("title", Title);// 广告标题
			intent.putExtra("url1", iconUrl);
			intent.putExtra("url2", TruesUrl);
			intent.putExtra("key", mykey);
			intent.putExtra("pub_id", mypub_id);
			intent.putExtra("devid", mydevid);
			intent.putExtra("long_cmt", mylong_cmt);
			intent.putExtra("url", DurlUrl);
			intent.setClass(this, Offer.class);
			startActivity(intent);
		}
	}

	// 帮助
	private void bandzhu() {
		// Opens the help screen only while online.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.setClass(this, Help_Activity.class);
			startActivity(intent);
		}
	}

	// 签到
	private void qiandao(String title, String mylong_cmt, String url) {
		// The description goes under the key "log_cmt", so Signature must read that exact key.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("type", "qiandao");
			intent.putExtra("title", title);
			intent.putExtra("log_cmt", mylong_cmt);
			intent.putExtra("url", url);
			intent.setClass(this, Signature.class);
			startActivity(intent);
		}
	}

	// 推广
	private void tuiguang(String title, String mylong_cmt) {
		// Online, it opens Spread_Activity with the description under the key "log_mct". Offline,
		// it opens the screen without extras, and only if a non-empty cached "TUIGUANG" value
		// exists.
		if (sniffer.isNetworkConnected(this)) {
			Intent intent = new Intent();
			intent.putExtra("title", title);
			intent.putExtra("log_mct", mylong_cmt);
			intent.setClass(this, Spread_Activity.class);
			startActivity(intent);
		} else {
			String json = helper.getJson("TUIGUANG", this);
			if (json != null && !json.equals("")) {
				Intent intent = new Intent();
				intent.setClass(this, Spread_Activity.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * Registers for screen on/off broadcasts; onDestroy unregisters this receiver only if this
	 * method set the field.
	 */
	public void screenReceiver() {
		screenStatusReceiver = new ScreenStatusReceiver();
		IntentFilter screenStatusIF = new IntentFilter();
		screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
		screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenStatusReceiver, screenStatusIF);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are reported together here and ended together in onPause, using
		// TAG as the page name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	public class ScreenStatusReceiver extends BroadcastReceiver {
		String SCREEN_ON = "android.intent.action.SCREEN_ON";
		String SCREEN_OFF = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Both branches match the action but take no action.
			if (SCREEN_ON.equals(intent.getAction())) {
				// 开屏
			} else if (SCREEN_OFF.equals(intent.getAction())) {
				// 锁屏
			}
		}
	}

	/**
	 * 动态注册网络变化广播接收器
	 */
	private void snifferReceiver() {
		// Unregisters any earlier instance first, so repeated calls from pull-to-refresh leave
		// exactly one sniffer registered.
		if (mSniffer != null) {
			unregisterReceiver(mSniffer);
		}
		mSniffer = new Recommend_Sniffer();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mSniffer, filter);
	}

	@Override
	public void onDestroy() {
		// 移除监听器
		Log.e("子窗口", "调用退出onDestroy");
		ShareSDK.stopSDK(this);
		// Cancelling the unfinished load means its onPostExecute is skipped, so it will not touch
		// views or start an adapter on a destroyed activity.
		if (recommend_Offline_Task != null
				&& recommend_Offline_Task.getStatus() != AsyncTask.Status.FINISHED) {
			recommend_Offline_Task.cancel(true);
		}
		// Each receiver is unregistered once and its field set to null, so a later check will not
		// unregister it twice.
		if (screenStatusReceiver != null) {
			unregisterReceiver(screenStatusReceiver);
			screenStatusReceiver = null;
		}

		if (mSniffer != null) {
			unregisterReceiver(mSniffer);
			mSniffer = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// The adapter exists only after a completed load, so the image cache is cleared only in
		// that case.
		MyAsyncImageLoader asyncImageLoader = adapter != null ? adapter.getMyAsyncImageLoader() : null;
		if (asyncImageLoader != null) {
			asyncImageLoader.clearCache();
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns false and never calls super, so the back key is handled only by
		// exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	// 双击返回键退出
	private void exitBy2Click() {
		// Example: a press at 0 ms arms the flag and shows the toast, a second press at 1500 ms
		// exits, and a press at 2500 ms only shows the toast again because the timer has cleared
		// the flag.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread after 2000 ms, disarms the exit flag and ends
					// that thread.
					isExit = false;
					timer.cancel();
				}
			}, 2000);
		} else {
			MyApplication.getInstance().exit();
		}
	}

	/**
	 * 加载缓存或本地数据
	 */
	private class Recommend_Offline_Task extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String homejson = null;
			try {
				// A cached value equal to the literal "NULL" falls back to the bundled asset; any
				// exception, including a null from getJson, is logged and null is returned.
				String thisjson = helper.getJson("HOME", Recommend_Activity.this);
				if (!thisjson.equals("NULL")) {
					homejson = thisjson;
				} else {
					homejson = ReadAssetsFile.getText(Recommend_Activity.this, "a");
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return homejson;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The service is stopped before parsing, so it stops even if the JSON turns out to
				// be malformed.
				stopService(Recommend_Activity.this);
				JSONObject Object = new JSONObject(result);
				// getString returns the JSON text of "config" whether it holds an array or a
				// string, and that text is parsed again as a JSONArray.
				String config = Object.getString("config");
				JSONArray jsonArray = new JSONArray(config);
				List<Recommend_shop> list = new ArrayList<Recommend_shop>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					String type = jsonObject2.getString("type");
					String url = null;
					// Only "web" entries carry a target URL; for every other type url stays null.
					if (type.equals("web")) {
						url = jsonObject2.getString("target");
					}
					String desc = "";
					// Only the listed types read "desc"; the rest keep an empty string, which then
					// reaches the click handlers as the "url" extra.
					if (type.equals("tuiguang") || type.equals("qiandao")
							|| type.equals("share") || type.equals("dianjoy")
							|| type.equals("escore") || type.equals("dianjin")
							|| type.equals("baidu") || type.equals("youmi")
							|| type.equals("wapx_game") || type.equals("limei")
							|| type.equals("zhimeng") || type.equals("winads")
							|| type.equals("offer")||type.equals("mobile7")) {
						desc = jsonObject2.getString("desc");
					}
					String imgs = jsonObject2.getString("img_url");
					String titles = jsonObject2.getString("task_name");
					// Both image slots get the same img_url value.
					String url1 = imgs;
					String url2 = imgs;
					String contects = jsonObject2.getString("short_cmt");
					// A non-numeric "jifen" throws NumberFormatException, which the JSONException
					// catch below does not handle.
					int num = Integer.valueOf(
							jsonObject2.getString("jifen")).intValue();
					// 25000 becomes 2.5000 at scale 4 and rounds to 2.5; 12345 becomes 1.2345 and
					// rounds to 1.2.
					if (num >= 10000) {
						BigDecimal bigNum = BigDecimal.valueOf(num, 4);
						BigDecimal bigNumResult = bigNum.setScale(1,BigDecimal.ROUND_HALF_UP);
						jf = bigNumResult + "万金币等你赚";
					} else if (num >= 1000) {
						// Integer division truncates before rounding, so 2800 gives 2, not 3, and
						// setScale has nothing left to round.
						sum = num / 1000;
						BigDecimal bigNum = new BigDecimal(sum);
						BigDecimal bigNumResult = bigNum.setScale(0,BigDecimal.ROUND_HALF_UP);
						jf = bigNumResult + "千金币等你赚";
					} else {
						jf = "";
					}
					String long_cmt = jsonObject2.getString("long_cmt");
					// These types carry only a key; pub_id and devid are set to "NO".
					if (type.equals("limei") || type.equals("zhimeng") || type.equals("91admob")||type.equals("dianjoy")
							|| type.equals("wapx_game") || type.equals("doumeng") || type.equals("mobile7")) {
						key = jsonObject2.getString("key");
						pub_id = "NO";
						devid = "NO";
					} else if (type.equals("youmi") || type.equals("dianjin")) {
						key = jsonObject2.getString("key");
						pub_id = jsonObject2.getString("pub_id");
						devid = "NO";
					} else if (type.equals("escore")) {
						key = jsonObject2.getString("key");
						pub_id = jsonObject2.getString("pub_id");
						devid = jsonObject2.getString("key");
					}
					list.add(new Recommend_shop(imgs, titles, contects, jf,
							type, url1, url2, key, pub_id, devid,
							long_cmt, url, desc));
				}
				getInterface(Recommend_Activity.this, list);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		/**
		 * 初始化ListView
		 * 
		 * @param context
		 * @param list
		 */
		private void getInterface(Context context, List<Recommend_shop> list) {
			// Replaces any previous adapter on each load and hides the loading spinner and its
			// text.
			adapter = new MyHomeAdapter(context, list);
			mListview.setAdapter(adapter);
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.loadingtxt).setVisibility(View.GONE);
		}
	}

	/**
	 * 内部类实现通知广播
	 * 
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Code "1" means the request failed and only shows a dialog. Any other code reloads
			// the list: a running task is cancelled, and a fresh one is created because an
			// AsyncTask instance can run only once.
			if ("1".equals(intent.getExtras().getString("code"))) {
				setPromptlogin("提示", "请求服务器失败,请稍后再来,如果依然请求不上建议通知下一起赚客服");
			} else {
				if (recommend_Offline_Task != null
						&& recommend_Offline_Task.getStatus() != AsyncTask.Status.FINISHED) {
					recommend_Offline_Task.cancel(true);
				}
				recommend_Offline_Task = new Recommend_Offline_Task();
				recommend_Offline_Task.execute();
			}
		}
	}

	/**
	 * 继承自监听网络变化的广播方法
	 * 
	 */
	public class Recommend_Sniffer extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity broadcast received while online starts the service again, which
			// leads to another reload through MyReceiver; when offline, only the banner is shown.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Log.i(TAG, "网络可用");
					findViewById(R.id.network).setVisibility(View.GONE);
					startService(new Intent(Recommend_Activity.this,
							Recommend_Service.class));
				} else {
					findViewById(R.id.network).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the network banner is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.network:
			userPrompt();
			break;
		default:
			break;
		}
    }
    
	private void userPrompt() {
		// Above API 14 this opens the general settings screen; on 14 and below it opens the
		// wireless settings screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	/**
	 * Reuses the shared dialog layout as a message box by hiding the text input and the cancel
	 * button, leaving only OK, which dismisses it.
	 */
	private void setPromptlogin(String title, String text) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);
		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(text);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);
		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialog.show();
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
