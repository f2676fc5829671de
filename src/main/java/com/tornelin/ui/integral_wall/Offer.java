/*
 * Task screen for an offer wall: onCreate fills the header, a web page and an image row from
 * intent extras, then initWall picks the wall by the "type" extra. Every onStart reads the wall's
 * point balance; report sends any positive amount to the server in Offer_Online_Task, and when the
 * reply's code is "0" spend deducts that amount from the wall. Subclasses override initWall, spend
 * and showWall to use another wall while keeping this flow.
 */
package com.tornelin.ui.integral_wall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.EVTALIA.score.ScoreActivity;
import com.EVTALIA.score.ScoreManager;
import com.EVTALIA.score.ScoreManagers;
import com.jalvarix.wall.WallUtil;
import com.network.http.md5.MyMD5HttpClient;
import com.tornelin.Entity.Img_shop;
import com.tornelin.Entity.URL;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.sync_load.MyImgAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 积分墙任务界面：escore用com.EVTALIA.score，其他类型用com.jalvarix.wall（行的key）
 */
public class Offer extends Activity implements View.OnClickListener, ScoreManagers {
	private final String TAG = Offer.class.getSimpleName();
	private String type;
	private String title;
	/**
	 * Last positive balance reported; spend uses this value once the server accepts, not the
	 * task's parameter.
	 */
	private int sc = 0;
	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();
	private Offer_Online_Task offer_Online_Task = null;
	private ScoreManager scoreManager;
	private WallUtil wallUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		TextView return_text = (TextView) findViewById(R.id.return_text);
		return_text.setText("首页");
		return_text.setTextColor(Color.BLACK);
		TextView heads_income = (TextView) findViewById(R.id.app_name_ver);
		heads_income.setText(title);
		heads_income.setTextColor(Color.BLACK);
		heads_income.getPaint().setFakeBoldText(true);
		((TextView) findViewById(R.id.explanation)).setText(intent.getStringExtra("long_cmt"));
		((TextView) findViewById(R.id.leixing)).setText("必做任务");
		((Button) findViewById(R.id.zhixing)).setText("开 始 赚 钱");
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.zhixing).setOnClickListener(this);
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// The loading view is hidden only when the page reaches 100; a page that never
					// completes leaves it visible.
					findViewById(R.id.loadings).setVisibility(View.GONE);
				}
			}
		});
		wv.loadUrl(intent.getStringExtra("url"));
		// 图片行：url1、url2
		List<Img_shop> list = new ArrayList<Img_shop>();
		list.add(new Img_shop(intent.getStringExtra("url1"), intent.getStringExtra("url2")));
		((ListView) findViewById(android.R.id.list)).setAdapter(new MyImgAdapter(this, list));
		// Called last, so an override sees type and title already set.
		initWall(intent.getStringExtra("key"));
	}

	protected void initWall(String key) {
		if ("escore".equals(type)) {
			scoreManager = new ScoreManager(this);
		} else {
			wallUtil = new WallUtil(this, key);
			wallUtil.inits();
		}
	}

	/**
	 * 每次回到界面都查询积分墙的积分并提交
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (scoreManager != null) {
			// This activity is passed as the ScoreManagers callback, and the balance comes back
			// through query.
			scoreManager.queryScore(this);
		} else if (wallUtil != null) {
			report(wallUtil.getTotalCredit());
		}
	}

	/**
	 * escore的积分余额
	 */
	@Override
	public void query(double score) {
		// The fractional part is dropped: 12.9 reports 12.
		report((int) score);
	}

	protected void report(int points) {
		Log.i(TAG, type + "积分：" + points);
		// Zero or negative balances send nothing.
		if (points > 0) {
			sc = points;
			// A newer report cancels a running task, so only the latest task reaches onPostExecute
			// and spends sc.
			if (offer_Online_Task != null && offer_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
				offer_Online_Task.cancel(true);
			}
			offer_Online_Task = new Offer_Online_Task();
			offer_Online_Task.execute(String.valueOf(points));
		}
	}

	/**
	 * 服务器收下积分后，从积分墙扣除
	 */
	protected void spend(int points) {
		if (scoreManager != null) {
			scoreManager.costScore(points);
		} else {
			// Reached only when scoreManager is null, which in this class means initWall created
			// wallUtil.
			wallUtil.minusCredit(points);
		}
	}

	protected void showWall() {
		if (scoreManager != null) {
			startActivity(new Intent(this, ScoreActivity.class));
		} else {
			wallUtil.getCreditList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.zhixing:
			showWall();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (offer_Online_Task != null && offer_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
			offer_Online_Task.cancel(true);
		}
		if (wallUtil != null) {
			wallUtil.destroy();
		}
		super.onDestroy();
	}

	private class Offer_Online_Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				List<String> list = helper.getPhoneParameter(Offer.this);
				String uid = helper.getJson("USERID", Offer.this);
				// Nothing is sent without phone parameters or while the stored id is "NULL"; json
				// then stays null and onPostExecute does nothing.
				if (list != null && !"NULL".equals(uid)) {
					// params[0] is the points string; the pack argument is empty and type names
					// the wall.
					json = MyMD5HttpClient.myOffer_md5_Post(new URL().URL, nwp.setUserJfcl(uid, list.get(0),
							list.get(1), list.get(2), list.get(3), params[0], title, "", type),
							new URL().UNION_OTHER_ANDROID, Offer.this);
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only a JSON reply whose "code" is "0" triggers spend; other replies, or a
				// missing code, leave the wall balance untouched.
				if (result != null && new JSONObject(result).getString("code").equals("0")) {
					spend(sc);
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
		}
	}
}
