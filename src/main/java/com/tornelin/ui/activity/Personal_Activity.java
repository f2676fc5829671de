/*
 * Shows the user's points, level progress, reward counts and four task rows, and opens the
 * matching record page in FenXiangUrl when a row is tapped. Without a network, onCreate runs
 * Personal_Task at once on the cached "GERENG" JSON, or on the bundled asset "p" if nothing is
 * cached. With a network, a broadcast from Personal_Service starts PersonalThread, which posts a
 * "userinfo?" request, caches the reply under "GERENG", stops the service and registers
 * Personal_Sniffer. The sniffer's connectivity callback then reruns Personal_Task on that fresh
 * cache. Personal_Task parses the JSON and publishes 23 strings in a fixed order that fills the
 * views, while the refresh button runs Shuaxin_Task to fetch only the current points.
 */
package com.tornelin.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.network.http.MyHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.roundprogressbar.RoundProgressBar;
import com.tornelin.service.Personal_Service;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.uri.FenXiangUrl;
import com.tornelin.util.ReadAssetsFile;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Personal_Activity extends Activity implements View.OnClickListener {

	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String TAG = Personal_Activity.class.getSimpleName();

	private TextView jl1s, jl2s, jl3s, jl4s, jl1_urls, jl2_urls, jl3_urls,
			jl4_urls, uid, jf, dj, ljyz, dhhf, dhqb, tx, ljyzurl, dhhfurl,
			dhqburl;
	private TextView jl1_cnts, jl2_cnts, jl3_cnts, jl4_cnts;

	/**
	 * helper reads and writes the cached values ("GERENG", "USERID", points) used by the tasks and
	 * the thread; nwp builds the request parameter map; sniffers reports whether a network is
	 * connected.
	 */
	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();
	private Sniffers sniffers = new Sniffers();

	/**
	 * Holds at most one Personal_Task, so the sniffer and onDestroy can cancel an unfinished one
	 * before starting another or leaving.
	 */
	private Personal_Task personal_Task = null;
	private int progress = 0;
	/**
	 * Set only by snifferReceiver after a userinfo reply is cached, and null until then, so
	 * onDestroy checks it before unregistering.
	 */
	private Personal_Sniffer mSniffer = null;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	
	/**
	 * Looked up in Personal_Task's progress callback rather than in setUI.
	 */
	private RoundProgressBar mRoundProgressBar1;
	private TextView txurl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		MyApplication.getInstance().addActivity(this);
		// Views must be bound before the offline load below, because Personal_Task writes into
		// them.
		setUI();
		setClick();
		// 没有网络时从缓存或assets里的p加载
		if (!sniffers.isNetworkConnected(this)) {
			// When connected, nothing is loaded here; the display waits for Personal_Service's
			// broadcast and the fetch that follows it.
			personal_Task = new Personal_Task();
			personal_Task.execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("子窗口", "onStart");
	
		Log.e("注册服务监听5", "开始");
		// MyReceiver listens for broadcasts from Personal_Service that signal when to fetch the
		// user info; onStop unregisters it.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.Personal_Service");
		// Only broadcasts whose action equals this string reach MyReceiver.
		registerReceiver(receiver, filter);	
		Log.e("注册服务监听5", "开始");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the field lets onDestroy tell that this receiver is no longer registered.
		unregisterReceiver(receiver);
		receiver = null;
	}


	/**
	 * Binds every TextView field; the url fields hold the addresses that onClick later reads back.
	 */
	private void setUI() {
		jl1s = (TextView) findViewById(R.id.jl_a);
		jl1_urls = (TextView) findViewById(R.id.jla_url);
		jl1_cnts = (TextView) findViewById(R.id.jla_cnt);
		jl2s = (TextView) findViewById(R.id.jl_b);
		jl2_urls = (TextView) findViewById(R.id.jlb_url);
		jl2_cnts = (TextView) findViewById(R.id.jlb_cnt);
		jl3s = (TextView) findViewById(R.id.jl_c);
		jl3_urls = (TextView) findViewById(R.id.jlc_url);
		jl3_cnts = (TextView) findViewById(R.id.jlc_cnt);
		jl4s = (TextView) findViewById(R.id.jl_d);
		jl4_urls = (TextView) findViewById(R.id.jld_url);
		jl4_cnts = (TextView) findViewById(R.id.jld_cnt);
		uid = (TextView) findViewById(R.id.uid);
		jf = (TextView) findViewById(R.id.jf);
		dj = (TextView) findViewById(R.id.dj);
		ljyz = (TextView) findViewById(R.id.ljyz);
		ljyzurl = (TextView) findViewById(R.id.ljyzurl);
		dhhf = (TextView) findViewById(R.id.dhhf);
		dhhfurl = (TextView) findViewById(R.id.dhhfurl);
		dhqb = (TextView) findViewById(R.id.dhqb);
		dhqburl = (TextView) findViewById(R.id.dhqburl);
		tx = (TextView) findViewById(R.id.tx);
		txurl = (TextView) findViewById(R.id.txurl);

	}

	/**
	 * All eight row layouts and the refresh button share this activity as listener, and onClick
	 * tells them apart by view id.
	 */
	private void setClick() {
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);
		findViewById(R.id.layout5).setOnClickListener(this);
		findViewById(R.id.layout6).setOnClickListener(this);
		findViewById(R.id.layout7).setOnClickListener(this);
		findViewById(R.id.layout8).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling an unfinished load stops its onPostExecute from running and writing into
		// views of a destroyed activity.
		if (personal_Task != null
				&& personal_Task.getStatus() != AsyncTask.Status.FINISHED) {
			personal_Task.cancel(true);
		}
		// Each receiver is unregistered only if still held, because onStop may already have
		// released receiver, and mSniffer exists only after a successful fetch.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the two-press exit; every key, back included, is reported as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static, so the armed state is shared by every instance of this activity and outlives any
	 * single one.
	 */
	private static Boolean isExit = false;

	/**
	 * The first back press arms isExit and a timer disarms it 2000 ms later; a second press inside
	 * that window exits the whole app through MyApplication. For example, presses at 0 ms and 1500
	 * ms exit, while presses at 0 ms and 2500 ms only show the toast twice.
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
			}, 2000); // 2秒后复位退出标志

		} else {
			MyApplication.getInstance().exit();
		}
	}

	/**
	 * Replaces any existing sniffer so that only one is registered. A receiver registered for
	 * CONNECTIVITY_ACTION at once receives the current sticky broadcast, so Personal_Task runs
	 * right after registration if a network is available.
	 */
	private void snifferReceiver() {
		if (mSniffer != null) {
			unregisterReceiver(mSniffer);
		}
		mSniffer = new Personal_Sniffer();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mSniffer, mFilter);
	}

	/**
	 * Stops Personal_Service through an explicit intent; being static, it can be called with any
	 * Context.
	 */
	static void stopService(Context c) {
		Intent iService = new Intent(c, Personal_Service.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.stopService(iService);
	}

	/**
	 * On each connectivity broadcast that shows an available network, cancels any unfinished
	 * Personal_Task and starts a new one, which reloads the cached JSON.
	 */
	public class Personal_Sniffer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 步骤1：获得连接网络的管理类
				connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

				// 步骤2：获得网络连接的信息
				info = connectivityManager.getActiveNetworkInfo();

				// 步骤3：判断是否已经有网络连接
				if (info != null && info.isAvailable()) {
                     
					// 网络已连接，执行操作
					if (personal_Task != null
							&& personal_Task.getStatus() != AsyncTask.Status.FINISHED) {
						personal_Task.cancel(true);
					}
					personal_Task = new Personal_Task();
					personal_Task.execute();
				}
			}
		}
	}

	private class Personal_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// Runs off the main thread and only reads. A cached value of "NULL" means nothing is
			// stored, so the bundled asset "p" supplies the JSON instead.
			String gr = helper.getJson("GERENG", Personal_Activity.this);

			if (gr.equals("NULL")) {
				gr = ReadAssetsFile.getText(Personal_Activity.this, "p");
			}
			return gr;
		}

		/**
		 * Receives the array published by onPostExecute in this fixed order: 0 points, 1 stage
		 * percent, 2 stage, 3 and 4 zf url and count, 5 and 6 tel, 7 and 8 qb, 9 and 10 jifen,
		 * then 11 to 22 the four tasks as title, url and count each.
		 */
		@Override
		protected void onProgressUpdate(String... strings) {
			// Indexes 11 to 22 fill the four task rows; a task missing from the list arrives here
			// as null.
			jl1s.setText(strings[11]);

			jl1_urls.setText(strings[12]);

			jl1_cnts.setText(strings[13]);

			jl2s.setText(strings[14]);

			jl2_urls.setText(strings[15]);

			jl2_cnts.setText(strings[16]);

			jl3s.setText(strings[17]);

			jl3_urls.setText(strings[18]);

			jl3_cnts.setText(strings[19]);

			jl4s.setText(strings[20]);

			jl4_urls.setText(strings[21]);

			jl4_cnts.setText(strings[22]);

			// The user id comes from the cache, not from the published strings.
			uid.setText(helper.getJson("USERID", Personal_Activity.this));
			
			// stage_percent must parse as an integer; for example "40" sets the ring to 40.
			progress=Integer.valueOf(strings[1]);
			mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
			mRoundProgressBar1.setProgress(progress);
			
			jf.setText(strings[0]);
			// 跟新一下缓存的积分
			helper.userJifenUpdata(strings[0], Personal_Activity.this);

			dj.setText(strings[2]);

			// Each pair below shows a count with its link: jifen count 10 and url 9 in ljyz, tel
			// count 6 and url 5 in dhhf, qb count 8 and url 7 in dhqb, and zf count 4 and url 3 in
			// tx.
			ljyz.setText(strings[10]);

			ljyzurl.setText(strings[9]);

			dhhf.setText(strings[6]);

			dhhfurl.setText(strings[5]);

			dhqb.setText(strings[8]);

			dhqburl.setText(strings[7]);

			tx.setText(strings[4]);

			txurl.setText(strings[3]);

		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals(null)) {
				// A missing key or a non-numeric cnt throws; the exception is printed and nothing
				// is published, so the views keep their previous text.
				try {
					JSONObject jsonObject = new JSONObject(result);

					String jifen_cur = jsonObject.getString("jifen_cur");

					String stage_percent = jsonObject.getString("stage_percent");
					String stage = jsonObject.getString("stage");
					String task_list = jsonObject.getString("task_list");

					String jl1 = null, jl1_url = null, jl1_cnt = null;
					String jl2 = null, jl2_url = null, jl2_cnt = null;
					String jl3 = null, jl3_url = null, jl3_cnt = null;
					String jl4 = null, jl4_url = null, jl4_cnt = null;

					// Only the first four tasks are read: later entries match no case in the
					// switch, and a shorter list leaves the remaining slots null.
					JSONArray array = new JSONArray(task_list);
					for (int i = 0; i < array.length(); i++) {
						JSONObject taskObject = (JSONObject) array.get(i);

						switch (i) {
						case 0:

							jl1 = taskObject.getString("title");

							jl1_url = taskObject.getString("url");

							jl1_cnt = taskObject.getString("cnt");

							break;

						case 1:

							jl2 = taskObject.getString("title");

							jl2_url = taskObject.getString("url");

							jl2_cnt = taskObject.getString("cnt");

							break;

						case 2:

							jl3 = taskObject.getString("title");

							jl3_url = taskObject.getString("url");

							jl3_cnt = taskObject.getString("cnt");

							break;

						case 3:

							jl4 = taskObject.getString("title");

							jl4_url = taskObject.getString("url");

							jl4_cnt = taskObject.getString("cnt");
							break;

						}
					}

					// 累计赚分
					String zf = jsonObject.getString("zf");

					// zf, tel, qb and jifen are each an object holding url and cnt, and each cnt
					// must be an integer string.
					JSONObject zfObject = new JSONObject(zf);
					String zf_url = zfObject.getString("url");
					String zf_cnt = zfObject.getString("cnt");
					int zfc = Integer.valueOf(zf_cnt);

					// Counts over 10,000 are shown in whole 万 (integer division truncates), so
					// 2,500,000 gives 250万; smaller counts, such as 9,999, are shown as they are.
					if (zfc > 1000000) {
						zfc = zfc / 10000;
						zf_cnt = zfc + "万";
					} else if (zfc > 100000) {
						zfc = zfc / 10000;
						zf_cnt = zfc + "万";
					} else if (zfc > 10000) {
						zfc = zfc / 10000;
						zf_cnt = zfc + "万";
					} else {
						zf_cnt = String.valueOf(zfc);
					}

					// 话费兑奖记录
					String tel = jsonObject.getString("tel");

					JSONObject telObject = new JSONObject(tel);
					String tel_url = telObject.getString("url");
					String tel_cnt = telObject.getString("cnt");
					// The same rule: 3,000,000 becomes 300万, 50,000 gives 5万 and 5,000 stays 5000.
					int telc = Integer.valueOf(tel_cnt);

					if (telc > 10000000) {
						telc = telc / 10000;
						tel_cnt = telc + "万";
					} else if (telc > 1000000) {
						telc = telc / 10000;
						tel_cnt = telc + "万";
					} else if (telc > 10000) {
						telc = telc / 10000;
						tel_cnt = telc + "万";
					} else {
						tel_cnt = String.valueOf(telc);
					}

					// Q币赚取记录
					String qb = jsonObject.getString("qb");

					JSONObject qbObject = new JSONObject(qb);
					String qb_url = qbObject.getString("url");
					String qb_cnt = qbObject.getString("cnt");
					// For example, 250,000 becomes 25万 and 5,000 stays 5000.
					int qbc = Integer.valueOf(qb_cnt);

					if (qbc > 10000000) {
						qbc = qbc / 10000;
						qb_cnt = qbc + "万";
					} else if (qbc > 1000000) {
						qbc = qbc / 10000;
						qb_cnt = qbc + "万";
					} else if (qbc > 100000) {
						qbc = qbc / 10000;
						qb_cnt = qbc + "万";
					} else if (qbc > 10000) {
						qbc = qbc / 10000;
						qb_cnt = qbc + "万";
					} else {
						qb_cnt = String.valueOf(qbc);
					}

					// 积分兑换记录
					String jifen = jsonObject.getString("jifen");

					JSONObject jifenObject = new JSONObject(jifen);
					String jifen_url = jifenObject.getString("url");
					String jifen_cnt = jifenObject.getString("cnt");
					// For example, 12,000,000 becomes 1200万 and 30,000 gives 3万.
					int jifenc = Integer.valueOf(jifen_cnt);

					if (jifenc > 10000000) {
						jifenc = jifenc / 10000;
						jifen_cnt = jifenc + "万";
					} else if (jifenc > 1000000) {
						jifenc = jifenc / 10000;
						jifen_cnt = jifenc + "万";
					} else if (jifenc > 100000) {
						jifenc = jifenc / 10000;
						jifen_cnt = jifenc + "万";
					} else if (jifenc > 10000) {
						jifenc = jifenc / 10000;
						jifen_cnt = jifenc + "万";
					} else {
						jifen_cnt = String.valueOf(jifenc);
					}

					// The argument order must match the indexes read in onProgressUpdate;
					// inserting or moving one value shifts every view after it.
					publishProgress(jifen_cur, stage_percent, stage, zf_url,
							zf_cnt, tel_url, tel_cnt, qb_url, qb_cnt,
							jifen_url, jifen_cnt, jl1, jl1_url, jl1_cnt, jl2,
							jl2_url, jl2_cnt, jl3, jl3_url, jl3_cnt, jl4,
							jl4_url, jl4_cnt);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			// refreshing blocks repeated refreshes; it returns to 0 when the refresh ends, with the
			// points or with the failure message.
			if (refreshing == 0) {
				refreshing = 1;
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            findViewById(R.id.textq).setVisibility(View.VISIBLE);
				new Shuaxin_Task().execute();
			}
			break;

		// Each row opens FenXiangUrl with the link stored in its url TextView and a page title;
		// without a network only a toast is shown.
		case R.id.layout1:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				// The url TextViews double as storage for links filled by Personal_Task; before a
				// load they hold whatever the layout sets.
				TextView ljyzurl = (TextView) findViewById(R.id.ljyzurl);
				String url = ljyzurl.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "总收入");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		// layout3 takes the tel link, layout2 the qb link and layout4 the zf link held in txurl.
		case R.id.layout3:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView dhhfurl = (TextView) findViewById(R.id.dhhfurl);
				String url = dhhfurl.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "话费记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.layout2:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView dhqburl = (TextView) findViewById(R.id.dhqburl);
				String url = dhqburl.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "Q币记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.layout4:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView txurl = (TextView) findViewById(R.id.txurl);
				String url = txurl.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "提现记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		// layout5 to layout8 open the task links: layout5 the first, layout6 the second, layout7
		// the third and layout8 the fourth.
		case R.id.layout5:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView jla_url = (TextView) findViewById(R.id.jla_url);
				String url = jla_url.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "任务记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.layout7:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView jlc_url = (TextView) findViewById(R.id.jlc_url);
				String url = jlc_url.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "邀请记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.layout6:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView jlb_url = (TextView) findViewById(R.id.jlb_url);
				String url = jlb_url.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "兑换记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.layout8:
			if (sniffers.isNetworkConnected(this)) {
				Intent intent = new Intent();
				TextView jld_url = (TextView) findViewById(R.id.jld_url);
				String url = jld_url.getText().toString();
				intent.putExtra("url", url);
				intent.putExtra("webname", "分层记录");
				intent.setClass(this, FenXiangUrl.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "链接服务器失败!请检查你的网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// 刷新中为1，防止重复刷新
	private int refreshing = 0;

	/**
	 * Asks the server only for the current points, caches them and shows them in jf.
	 */
	private class Shuaxin_Task extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// The phone parameter list must hold at least four items, which go in order to
			// setLoading. An empty list or a null uid skips the request and returns null, which
			// onPostExecute treats as failure.
			List<String> list = helper.getPhoneParameter(Personal_Activity.this);
			String uid = helper.getJson("USERID", Personal_Activity.this);
			Map<String, String> map = null;
			
			if (list != null && !list.isEmpty() && uid != null) {
				map = nwp.setLoading(uid, list.get(0), list.get(1),
						list.get(2), list.get(3));
				
				return MyHttpClient.with_Reference_Post("https://www.app.example/", map, "query?", Personal_Activity.this);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... strings) {
			// On success refreshing goes back to 0 only here; the failure paths in onPostExecute
			// reset it themselves.
			if (strings[0]!=null) {
				refreshing = 0;
				jf.setText(strings[0]);
				Toast.makeText(Personal_Activity.this, "积分刷新成功", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, String.valueOf(result));

			// A null or "NO" result counts as failure; the loading views are hidden on both paths.
			if (result != null && result != "NO") {
				try {
	                findViewById(R.id.loading).setVisibility(View.GONE);
	    		    findViewById(R.id.textq).setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					// Only code "0" carries the points, under "jifen"; any other code is reported
					// as failure.
					if (jsonObject.getString("code").equals("0")) {
						String jf = jsonObject.getString("jifen");
						// 跟新一下缓存的积分
						helper.userJifenUpdata(jf, Personal_Activity.this);
						publishProgress(jf);
					} else {
						refreshing = 0;
						Toast.makeText(Personal_Activity.this, "积分刷新失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					Log.e(TAG, e1.getMessage());
					refreshing = 0;
					Toast.makeText(Personal_Activity.this, "积分刷新失败", Toast.LENGTH_LONG).show();
				}
			} else {
				 refreshing = 0;
				 Toast.makeText(Personal_Activity.this, "积分刷新失败", Toast.LENGTH_LONG).show();
				 findViewById(R.id.loading).setVisibility(View.GONE);
	    		 findViewById(R.id.textq).setVisibility(View.GONE);
			}

		}

	}
  
	private MyReceiver receiver;
	private PersonalThread  personalThread=null;
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("OnReceiver");
			Bundle bundle = intent.getExtras();
			// The intent must carry extras, and "i" must equal 1 to start a fetch; each such
			// broadcast creates a new thread, and the field keeps the latest one.
			if (bundle.getInt("i") == 1) {
				personalThread = new PersonalThread();
				personalThread.start();
			}
		}
	}
	
	/**
	 * Fetches the full user info and passes it to Personal_Task through the "GERENG" cache.
	 */
	class PersonalThread extends Thread {
		
		private boolean isRun = false;

		public PersonalThread() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isRun = true;
		}

		@Override
		public void run() {
			super.run();
			// isRun is set in the constructor and cleared after one pass, so the body runs once
			// per thread.
			if (isRun) {

				try {
					List<String> list = helper
							.getPhoneParameter(Personal_Activity.this);

					String uid = helper.getJson("USERID", Personal_Activity.this);
					// "NULL" is the cache's marker for no stored user id; without an id no request
					// is made.
					if (list != null && !"NULL".equals(uid)) {

						Map<String, String> map = nwp.setLoading(uid,
								list.get(0), list.get(1), list.get(2),
								list.get(3));

						String json = MyHttpClient.with_Reference_Post(
								"https://www.app.example/", map, "userinfo?",
								Personal_Activity.this);

						// Only a reply other than "NO" is cached. The JSON is stored under
						// "GERENG" before snifferReceiver is called, and the sticky connectivity
						// broadcast then starts Personal_Task, which reads that key.
						if (json != "NO") {
							helper.setJson(json, "GERENG", Personal_Activity.this);

							stopService(Personal_Activity.this);

							snifferReceiver();
							
							personalThread.interrupt();
							// Clearing the field means the next broadcast creates a fresh thread.
							personalThread = null;
						}

					}
					isRun = false;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}

			}
		}
	}

}
