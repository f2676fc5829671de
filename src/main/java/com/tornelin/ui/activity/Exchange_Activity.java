/*
 * Shows a list of exchange items, lets the user spend points on one, and reloads the list when
 * connectivity changes. On create it registers MyReceiver for the Exchaange_Service action and
 * then an Exchange_Sniffer for connectivity changes. When online, the sniffer starts
 * Exchaange_Service; when offline, it runs Exchange_Offline_Task. A later broadcast with a code
 * other than "1" runs Exchange_Online_Task. Both list tasks parse the "config" array of the cached
 * "DUIHUAN" JSON, or of the asset "b", into a MyExchangeAdapter. A row click checks the network
 * and the user's points, asks for an address, validates it, and hands off to setGroupPackages and
 * ExchangeTask, which post the request and show the server's "cmt" reply.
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
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.MyHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.tornelin.Entity.Exchange_shop;
import com.tornelin.Entity.URL;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.loader.MyAsyncImageLoader;
import com.tornelin.service.Exchaange_Service;
import com.tornelin.servlet.Verification;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.sync_load.MyExchangeAdapter;
import com.tornelin.ui.fragment.LoginActivity;
import com.tornelin.ui.pulltorefresh.RefreshableView;
import com.tornelin.util.ReadAssetsFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only so onClick can route the R.id.network view to the system
 * settings.
 */
public class Exchange_Activity extends ListActivity implements View.OnClickListener {
	private final String TAG = Exchange_Activity.class.getSimpleName();
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	/**
	 * The connectivity receiver currently registered; snifferReceiver replaces it and onDestroy
	 * unregisters it, so at most one is live at a time.
	 */
	private Exchange_Sniffer mSniffer;
	private RefreshableView refreshableView;
	private Helper helper = new Helper();
	int _id = 0;
	private NetWorkPackage nwp = new NetWorkPackage();
	private MyExchangeAdapter adapter;
	private Verification mVerification = new Verification();
	private Sniffers sniffer = new Sniffers();
	private Exchange_Online_Task exchange_Online_Task = null;
	private Exchange_Offline_Task exchange_Offline_Task = null;
	private ListView mListview;
	/**
	 * Set only by setPromptlogin2(String) and dismissed by ExchangeTask.onPostExecute on every
	 * outcome it handles.
	 */
	private Dialog loadingDialog = null;
	private TextView jf;
	/**
	 * Kept so setGroupPackages can cancel a still-running request before starting another, and so
	 * onDestroy can cancel it.
	 */
	ExchangeTask exchangeTask = null;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange);

		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);

		mListview = (ListView) findViewById(android.R.id.list);

		// MyReceiver is registered before the sniffer, so it is already listening for the service
		// action when the sniffer can start the service.
		initService();

		// Registers this activity with the application object, whose exit() is what the second
		// back press calls.
		MyApplication.getInstance().addActivity(this);

		snifferReceiver();

		getPullRefreshListView();

	}

	/**
	 * Pull-to-refresh re-registers the sniffer, which delivers the current connectivity state
	 * again and so reruns the online or offline load path.
	 */
	private void getPullRefreshListView() {
		refreshableView
				.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						try {
							snifferReceiver();

							// A fixed three-second pause keeps the refresh header visible before
							// finishRefreshing; it does not wait for the load to finish.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						refreshableView.finishRefreshing();
					}
				}, 2);
	}

	/**
	 * This receiver stays registered for the activity's whole life and is unregistered only in
	 * onDestroy.
	 */
	private void initService() {
		Log.e("注册服务监听4", "开始");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.Exchaange_Service");
		registerReceiver(receiver, filter);
		Log.e("注册服务监听4", "结束");
	}

	/**
	 * Static so it can be called as Exchange_Activity.stopService from Exchange_Online_Task once
	 * the list is built from the service's data.
	 */
	static void stopService(Context c) {
		Intent iService = new Intent(c, Exchaange_Service.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.stopService(iService);

	}

	/**
	 * Unlike the other prompt helpers, this one keeps its dialog in loadingDialog so ExchangeTask can
	 * dismiss it when the request ends. A second call replaces the stored reference.
	 */
	private void setPromptlogin2(String message) {
		loadingDialog = new Dialog(this, R.style.MyDialog); // 创建自定义样式dialog
		loadingDialog.setContentView(R.layout.loodingdialog); // 设置布局
		TextView my_text = (TextView) loadingDialog.findViewById(R.id.message);
		my_text.setText(message);
		loadingDialog.show();
	}

	/**
	 * Shows a one-button message dialog; setPromptlogin2(title, message) and setPrompt build the
	 * same dialog. It hides the input field and the cancel button, and OK only dismisses it. The
	 * dialog is local, so each call opens a separate one.
	 */
	private void setPromptlogin3(String title, String message) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog); // 创建自定义样式dialog
		dialog.setContentView(R.layout.mydialog); // 设置布局

		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);

		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(message);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);

		Button dialog_button_ok = (Button) dialog
				.findViewById(R.id.dialog_button_ok);

		dialog.show();
		dialog_button_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void setPromptlogin2(String title, String message) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog); // 创建自定义样式dialog
		dialog.setContentView(R.layout.mydialog); // 设置布局

		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);

		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(message);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);

		Button dialog_button_ok = (Button) dialog
				.findViewById(R.id.dialog_button_ok);

		dialog.show();
		dialog_button_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/*
	 * 注册广播
	 */
	private void snifferReceiver() {
		// 实例化过滤器并设置要过滤的广播
		if (mSniffer != null) {
			// Unregistering the previous sniffer first keeps repeated calls from pull-to-refresh
			// from stacking receivers and loading the list several times per change.
			unregisterReceiver(mSniffer);
		}
		mSniffer = new Exchange_Sniffer();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so registration delivers the current state at
		// once and onReceive runs even without a network change.
		registerReceiver(mSniffer, mFilter);

	}

	public class Exchange_Sniffer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的连接服务
				info = connectivityManager.getActiveNetworkInfo();// 获取网络的连接情况
				// A null NetworkInfo means there is no active network, so it is treated as
				// offline.
				if (info != null && info.isAvailable()) {
					findViewById(R.id.network).setVisibility(View.GONE);
					startService(new Intent(Exchange_Activity.this,
							Exchaange_Service.class));
				} else {
					// With no network, the banner is shown and the list is filled from the cache,
					// or from the asset "b" when the cache holds "NULL".
					findViewById(R.id.network).setVisibility(View.VISIBLE);
					// 没有网络时从缓存或assets里的b加载
					exchange_Offline_Task = new Exchange_Offline_Task();
					exchange_Offline_Task.execute();
				}
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TextView text = (TextView) v.findViewById(R.id.exchange_type);
		final String type = text.getText().toString();

		TextView cost = (TextView) v.findViewById(R.id.cost);
		String mcost = cost.getText().toString();

		TextView itemid = (TextView) v.findViewById(R.id.itemid);
		final String mitemid = itemid.getText().toString();

		if (type.equals("qq")) {
			if (sniffer.isNetworkConnected(Exchange_Activity.this)) {
				try {
					String userjf = helper.getUserjf(Exchange_Activity.this);

					if (userjf == "NULL") {
						userjf = "0";
					}
					// Compares stored points with the item cost as integers. For example, points
					// "500" and cost "300" give 500 >= 300 and open the dialog, while cost "800"
					// shows the not-enough-points message with the cost in it.
					if (Integer.parseInt(userjf) >= Integer.parseInt(mcost)) {
						Exchange("兑换Q币", 1, mitemid);
					} else {
						setPrompt("交易提示", "您的积分不足" + mcost
								+ ",无法为您办理,如需了解更多交易信息请查看帮助或者咨询我们的在线客服,感谢您使用一起赚");
					}

				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage());
				}
			} else {
				setPromptlogin2("提示", "当前网络不通，请检查网络");
			}
		} else if (type.equals("tel")) {
			if (sniffer.isNetworkConnected(Exchange_Activity.this)) {
				try {
					String userjf = helper.getUserjf(Exchange_Activity.this);

					if (userjf == "NULL") {
						userjf = "0";
					}
					if (Integer.parseInt(userjf) >= Integer.parseInt(mcost)) {
						Exchange("兑换话费", 2, mitemid);
					} else {
						setPrompt("交易提示", "您的积分不足" + mcost
								+ ",无法为您办理,如需了解更多交易信息请查看帮助或者咨询我们的在线客服,感谢您使用一起赚");
					}

				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage());
				}
			} else {
				setPromptlogin2("提示", "当前网络不通，请检查网络");
			}
		} else if (type.equals("zf")) {
			Log.i(TAG, type);
			if (sniffer.isNetworkConnected(Exchange_Activity.this)) {
				try {
					String userjf = helper.getUserjf(Exchange_Activity.this);
					if (userjf == "NULL") {
						userjf = "0";
					}

					if (Integer.parseInt(userjf) >= Integer.parseInt(mcost)) {
						Exchange("支付宝兑现", 3, mitemid);
					} else {
						setPrompt("交易提示", "您的积分不足" + mcost
								+ ",无法为您办理,如需了解更多交易信息请查看帮助或者咨询我们的在线客服,感谢您使用一起赚");
					}

				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage());
				}
			} else {
				setPromptlogin2("提示", "当前网络不通，请检查网络");
			}

		}
	}

	/**
	 * Builds the address input dialog; the type sets the hint and keeps numeric input for types 1
	 * and 2, while type 3 accepts any text. The OK handler validates the text for that type before
	 * calling setGroupPackages.
	 */
	private void Exchange(String title, final int type, final String mitemid) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog); // 创建自定义样式dialog
		dialog.setContentView(R.layout.mydialog); // 设置布局

		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);

		dialog.findViewById(R.id.my_text).setVisibility(View.GONE);

		Button dialog_button_no = (Button) dialog
				.findViewById(R.id.dialog_button_no);
		Button dialog_button_ok = (Button) dialog
				.findViewById(R.id.dialog_button_ok);

		final EditText edit = (EditText) dialog.findViewById(R.id.editText1);

		if (type == 1) {
			edit.setHint("请输入您要兑换的QQ号码");
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type == 2) {
			edit.setHint("请输入您要兑换的手机号码");
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type == 3) {
			edit.setHint("请输入您要兑换的支付宝账号");
		}

		dialog.show();
		dialog_button_no
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog_button_ok
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed on both outcomes, so after an invalid entry the
						// user must tap the row again to retry.
						switch (type) {

						case 1:
							String qqnum = edit.getText().toString();
							boolean qqValid = mVerification.setVerif_QQ(qqnum);
							if (qqValid) {

								setGroupPackages(mitemid, qqnum);
								dialog.dismiss();
							} else {

								setPrompt("警告", "你输入的是无效的QQ号");
								dialog.dismiss();
							}
							break;
						case 2:
							String telnum = edit.getText().toString();
							boolean telValid = mVerification.setVerif_Tel(telnum);
							if (telValid) {

								setGroupPackages(mitemid, telnum);
								dialog.dismiss();
							} else {
								setPrompt("警告", "你输入的是无效的手机号码");
								dialog.dismiss();
							}
							break;
						case 3:
							String zfbnum = edit.getText().toString();
							// Type 3 accepts the text if either the mail check or the phone check
							// passes, so both formats reach setGroupPackages.
							boolean mailValid = mVerification.setVerif_Mail(zfbnum);
							boolean phoneValid = mVerification.setVerif_Tel(zfbnum);
							if (!mailValid && !phoneValid) {

								setPrompt("警告", "你输入的是无效的支付宝账号");
								dialog.dismiss();
							} else {
								setGroupPackages(mitemid, zfbnum);
								dialog.dismiss();
							}
							break;
						}
					}
				});
	}

	private void setPrompt(String title, String message) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog); // 创建自定义样式dialog
		dialog.setContentView(R.layout.mydialog); // 设置布局

		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);

		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(message);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);

		Button dialog_button_ok = (Button) dialog
				.findViewById(R.id.dialog_button_ok);

		dialog.show();
		dialog_button_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Two-button version of the message dialog whose OK starts LoginActivity; MyReceiver uses it
	 * when the service reports code "1".
	 */
	private void setPromptlogin(String title, String message) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog); // 创建自定义样式dialog
		dialog.setContentView(R.layout.mydialog); // 设置布局

		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);

		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(message);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);

		Button dialog_button_no = (Button) dialog
				.findViewById(R.id.dialog_button_no);
		Button dialog_button_ok = (Button) dialog
				.findViewById(R.id.dialog_button_ok);
		dialog.show();
		dialog_button_no
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog_button_ok
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Exchange_Activity.this,
								LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Looks up the clicked item in the cached "DUIHUAN" JSON by itemid to get its item_name, which
	 * the request needs along with the id and address. If no entry matches, nothing is sent. A
	 * cache string that is not an object with a "config" array raises JSONException, which is only
	 * logged.
	 */
	private void setGroupPackages(String mid, String addr) {
		try {
			String json = helper.getJson("DUIHUAN", Exchange_Activity.this);
			JSONObject Object = new JSONObject(json);
			String config = Object.getString("config");// 得到 跟节点下的数据
			JSONArray jsonArray = new JSONArray(config);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);

				String id = jsonObject2.getString("itemid");
				if (id.equals(mid)) {

					String item_name = jsonObject2.getString("item_name");

					// Cancels an unfinished earlier request so only the newest exchange posts its
					// result.
					if (exchangeTask != null
							&& exchangeTask.getStatus() != AsyncTask.Status.FINISHED) {
						exchangeTask.cancel(true);
					}

					// The loading dialog is stored in loadingDialog before the task starts, so
					// onPostExecute can always find it to dismiss.
					setPromptlogin2("正在提交兑换请求");
					exchangeTask = new ExchangeTask();
					exchangeTask.execute(id, item_name, addr);

				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Takes params as itemid, item_name and address, in the order setGroupPackages passes them. It
	 * returns the raw response text, or null when building or posting the request throws.
	 */
	private class ExchangeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String json = null;
			try {

				// The builder joins the base URL and REDUCE only for the log line; the post itself
				// receives them as separate arguments.
				StringBuilder builder = new StringBuilder(new URL().URL);
				Map<String, String> map;
				Log.e("qqqq", builder.append(new URL().REDUCE).toString());
				map = nwp.setExchage(params[0], params[1], params[2],
						Exchange_Activity.this);
				json = MyHttpClient.with_Reference_Post(
						new URL().URL, map, new URL().REDUCE,
						Exchange_Activity.this);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			return json;
		}

		protected void onPostExecute(String result) {
			// null and "NO" are handled as a failed connection. Any other text is parsed as the
			// server's JSON reply.
			if (result != null && !result.equals("NO")) {
				try {
					JSONObject Object = new JSONObject(result);
					String code = Object.getString("code");
					// Dismissed before either outcome prompt, so the loading dialog never stays on
					// top of the result.
					loadingDialog.dismiss();
					// Code "0" is the success case: the returned "jifen" is saved through the
					// helper before the server's "cmt" text is shown. Any other code shows "cmt"
					// without changing stored points.
					if (code.equals("0")) {
						String jifen = Object.getString("jifen");
						helper.userJifenUpdata(jifen, Exchange_Activity.this);
						setPrompt("交易提示", Object.getString("cmt"));
					} else {
						setPrompt("交易提示", Object.getString("cmt"));
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					loadingDialog.dismiss();
					setPromptlogin3("提示", "连接服务器失败,请稍后再来,如果依然链接不上请建议通知下一起赚客服 QQ：123456789");
				}
			} else {
				loadingDialog.dismiss();
				setPromptlogin3("提示", "连接服务器失败,请稍后再来,如果依然链接不上请建议通知下一起赚客服 QQ：123456789");
			}
		}
	}

	/**
	 * Runs after the service broadcast. It reads the cached "DUIHUAN" JSON, or the asset "b" when
	 * the cache holds "NULL", and turns its "config" array into the list adapter.
	 */
	private class Exchange_Online_Task extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String json = null;
			try {
				String exchange = helper.getJson("DUIHUAN",
						Exchange_Activity.this);

				if (!exchange.equals("NULL")) {
					json = exchange;
				} else {
					json = ReadAssetsFile.getText(
							Exchange_Activity.this, "b");
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			return json;
		}

		protected void onProgressUpdate(Integer... in) {
			if (in[0] == 1) {
				findViewById(R.id.loading).setVisibility(View.GONE);
				findViewById(R.id.loadingtxt).setVisibility(View.GONE);
			}
		}

		protected void onPostExecute(String result) {
			try {
				// Stops the service before parsing, so it stops even when the JSON later fails to
				// parse.
				Exchange_Activity.stopService(Exchange_Activity.this);
				JSONObject Object = new JSONObject(result);
				String config = Object.getString("config");// 得到 跟节点下的数据
				JSONArray jsonArray = new JSONArray(config);

				List<Exchange_shop> list = new ArrayList<Exchange_shop>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);

					String icon = jsonObject2.getString("icon");
					String item_name = jsonObject2.getString("item_name");
					String itemid = jsonObject2.getString("itemid");
					String cmt = jsonObject2.getString("cmt");
					String addr_type = jsonObject2.getString("addr_type");
					String cost = jsonObject2.getString("cost");

					// The constructor order (icon, item_name, cmt, addr_type, cost, itemid)
					// differs from the order the keys are read, so keep the arguments in this
					// order when editing.
					Exchange_shop shop = new Exchange_shop(icon, item_name,
							cmt, addr_type, cost, itemid);
					list.add(shop);
				}

				getInterface(Exchange_Activity.this, list);
				// Publishing only after the adapter is set means the loading views are hidden only
				// on success; a JSONException leaves them visible.
				publishProgress(1);

			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}

		}

		private void getInterface(Context context, List<Exchange_shop> list) {

			adapter = new MyExchangeAdapter(context, list);
			mListview.setAdapter(adapter);

		}

	}

	/**
	 * The offline counterpart of Exchange_Online_Task: it reads the same cache or asset and builds
	 * the same list. It does not touch the service and hides only the "loadings" view.
	 */
	private class Exchange_Offline_Task extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String json = null;
			try {
				String exchange = helper.getJson("DUIHUAN",
						Exchange_Activity.this);

				if (!exchange.equals("NULL")) {
					json = exchange;
				} else {
					json = ReadAssetsFile.getText(
							Exchange_Activity.this, "b");
				}

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			return json;
		}

		protected void onProgressUpdate(Integer... in) {
			if (in[0] == 1) {
				findViewById(R.id.loadings).setVisibility(View.GONE);
			}
		}

		protected void onPostExecute(String result) {

			if (!result.equals(null) || !result.equals("")) {
				try {
					JSONObject Object = new JSONObject(result);
					String config = Object.getString("config");// 得到 跟节点下的数据
					JSONArray jsonArray = new JSONArray(config);

					List<Exchange_shop> list = new ArrayList<Exchange_shop>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);

						String icon = jsonObject2.getString("icon");
						String item_name = jsonObject2.getString("item_name");
						String cmt = jsonObject2.getString("cmt");
						String itemid = jsonObject2.getString("itemid");
						String addr_type = jsonObject2.getString("addr_type");
						String cost = jsonObject2.getString("cost");

						Exchange_shop shop = new Exchange_shop(icon,
								item_name, cmt, addr_type, cost, itemid);
						list.add(shop);
					}

					getInterface(Exchange_Activity.this, list);
					publishProgress(1);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}

		}

		private void getInterface(Context context, List<Exchange_shop> list) {

			adapter = new MyExchangeAdapter(context, list);
			mListview.setAdapter(adapter);

		}

	}

	/**
	 * Queries the server for the user's current points with the user id and four phone parameters.
	 * It posts only when a phone parameter list exists and the stored user id is not "NULL".
	 */
	private class Shuaxin_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			List<String> list = helper
					.getPhoneParameter(Exchange_Activity.this);
			String uid = helper.getJson("USERID", Exchange_Activity.this);
			String json = null;

			if (list != null && !"NULL".equals(uid)) {
				// list.get(0) to list.get(3) need at least four phone parameters, or an
				// IndexOutOfBoundsException is thrown.
				Map<String, String> map = nwp.setLoading(uid, list.get(0),
						list.get(1), list.get(2), list.get(3));

				json = MyHttpClient.with_Reference_Post(
						new URL().URL, map, new URL().QUERY,
						Exchange_Activity.this);
			}
			return json;
		}

		@Override
		protected void onProgressUpdate(String... strings) {
			if (strings[0] != null) {
				jf.setText(strings[0]);
			}
		}

		protected void onPostExecute(String result) {
			if (!result.equals("NO")) {

				try {
					JSONObject Object = new JSONObject(result);
					String code = Object.getString("code");
					// On code "0" the returned points are saved and then published, so
					// onProgressUpdate writes them into the jf text view on the main thread.
					if (code.equals("0")) {
						String jf = Object.getString("jifen");

						helper.userJifenUpdata(jf, Exchange_Activity.this);
						publishProgress(jf);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			} else {
				setPromptlogin3("提示",
						"连接服务器失败,请稍后再来,如果依然链接不上请建议通知下一起赚客服 QQ：123456789");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page start and end are paired on TAG across onResume and onPause so the analytics agent
		// can time this screen.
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
	 * Cancels unfinished tasks, clears the adapter's image cache, and unregisters both receivers
	 * before super.onDestroy.
	 */
	public void onDestroy() {

		if (exchange_Offline_Task != null
				&& exchange_Offline_Task.getStatus() != AsyncTask.Status.FINISHED) {
			exchange_Offline_Task.cancel(true);
		}
		if (exchangeTask != null
				&& exchangeTask.getStatus() != AsyncTask.Status.FINISHED) {
			exchangeTask.cancel(true);
		}

		// the adapter only exists once the list has been loaded
		if (adapter != null) {
			MyAsyncImageLoader asyncImageLoader = adapter.getMyAsyncImageLoader();
			if (asyncImageLoader != null) {
				asyncImageLoader.clearCache();
			}
		}

		// Clearing the fields makes a second pass harmless: unregistering a receiver that is no
		// longer registered throws IllegalArgumentException.
		if (mSniffer != null) {
			unregisterReceiver(mSniffer);
			mSniffer = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		super.onDestroy();
	}

	/**
	 * Reads the "code" extra of the service broadcast. "1" shows the failure dialog with a login
	 * option; any other value, or a missing code, starts Exchange_Online_Task to build the list.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("登陆接收器", "OnReceiver");
			String code = intent.getExtras().getString("code");
			if ("1".equals(code)) {

				setPromptlogin("提示",
						"请求服务器失败,请稍后再来,如果依然请求不上请建议通知下一起赚客服 QQ：123456789");
			} else {

				exchange_Online_Task = new Exchange_Online_Task();
				exchange_Online_Task.execute();

			}
		}
	}

	// 双击退出
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * The first back press sets the static flag, shows a toast and schedules a Timer to clear the
	 * flag after 2000 ms. A press at t=0 and another at 1.5 s calls exit(). A second press at 2.5
	 * s finds the flag cleared and counts as a first press again.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			MyApplication.getInstance().exit();
		}
	}

	private void userPrompt() { // 没有网从设置打开网络
		// Above API level 14 it opens the general settings screen; at level 14 and below it opens
		// the wireless settings screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0以上手机系统改动
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else { // 4.0以下手机系统改动
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network:
			userPrompt();
			break;

		default:
			break;
		}

	}
}
