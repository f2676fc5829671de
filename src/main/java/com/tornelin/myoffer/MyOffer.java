/*
 * Shows a list of apps fetched from the server; tapping a row opens that row's hidden address.
 * onCreate fills the header from the "title" and "long_cmt" extras and starts MyOffer_Task, which
 * posts the user id and phone parameters off the main thread and builds MyOffer_shop items from
 * the reply's "config" array. The adapter made on completion is kept so onDestroy can cancel a
 * running task and empty the adapter's image cache.
 */
package com.tornelin.myoffer;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.MyOffer_shop;
import com.tornelin.Entity.URL;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;
import com.tornelin.sync_load.MyOfferAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自有积分墙：列出服务器的应用，点击打开下载地址
 */
public class MyOffer extends ListActivity implements View.OnClickListener {
	private final String TAG = MyOffer.class.getSimpleName();
	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();
	private URL url = new URL();
	private MyOffer_Task myOffer_Task = null;
	private MyOfferAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoffer);
		// Registering lets MyApplication.exit() finish this screen too.
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		TextView return_text = (TextView) findViewById(R.id.return_text);
		return_text.setText("首页");
		return_text.setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.app_name_ver)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.explanation)).setText(intent.getStringExtra("long_cmt"));
		findViewById(R.id.return_btn).setOnClickListener(this);
		myOffer_Task = new MyOffer_Task();
		myOffer_Task.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// 行里隐藏的下载地址
		String app_url = ((TextView) v.findViewById(R.id.app_url)).getText().toString();
		// ACTION_VIEW hands the parsed address to whichever app the system picks for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_url)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.return_btn) {
			finish();
			// Zero animation ids close the screen with no transition.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		if (myOffer_Task != null && myOffer_Task.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) interrupts the background work and skips onPostExecute, so no adapter
			// is set on a destroyed screen.
			myOffer_Task.cancel(true);
		}
		if (adapter != null) {
			adapter.getMyAsyncImageLoader().clearCache();
		}
		super.onDestroy();
	}

	/**
	 * 请求wall/android.json,显示应用列表
	 */
	private class MyOffer_Task extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				List<String> list = helper.getPhoneParameter(MyOffer.this);
				// list.get(0) to get(3) go in as device, platform, ver and os; a shorter list
				// throws and json stays null.
				json = MyHttpClient.with_Reference_Post(url.URL, nwp.setLoading(helper.getJson("USERID", MyOffer.this),
						list.get(0), list.get(1), list.get(2), list.get(3)), url.WALL_ANDROID, MyOffer.this);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			findViewById(R.id.loadings).setVisibility(View.GONE);
			try {
				// A null result or missing "config" key throws here and is only logged, so the
				// list stays empty while the loading view is already hidden.
				JSONArray config = new JSONObject(result).getJSONArray("config");
				List<MyOffer_shop> list = new ArrayList<MyOffer_shop>();
				for (int i = 0; i < config.length(); i++) {
					JSONObject o = config.getJSONObject(i);
					// Every key is required: one missing field aborts the whole list, not just
					// that item.
					list.add(new MyOffer_shop(o.getString("icon"), o.getString("title"), o.getString("cmt"),
							o.getString("jifen"), o.getString("url"), o.getString("require"),
							o.getString("icon_url"), o.getString("jf")));
				}
				getInterface(MyOffer.this, list);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
		}

		private void getInterface(Context context, List<MyOffer_shop> list) {
			adapter = new MyOfferAdapter(context, list);
			setListAdapter(adapter);
		}
	}
}
