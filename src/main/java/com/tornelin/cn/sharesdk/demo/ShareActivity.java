/*
 * Opens the system share sheet with an invite text followed by the promotion link and then closes,
 * with no screen of its own. A missing cached link is fetched by a background POST and saved
 * before sharing. A failed fetch shows a toast and closes without sharing.
 */
package com.tornelin.cn.sharesdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;
import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//自定义分享：用系统分享框发出邀请文字和推广链接（缓存的TUIGUANGID，没有时先请求tuiguang?），然后关闭
public class ShareActivity extends Activity {
	private final String TAG = ShareActivity.class.getSimpleName();
	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = helper.getJson("TUIGUANGID", this);
		// The missing-link case is the literal text "NULL"; any other value, even an empty one, is
		// shared as it is.
		if ("NULL".equals(url)) {
			new Share_Online_Task().execute();
		} else {
			share(url);
		}
	}

	private void share(String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我在用TorneLin积分做任务赚金币，能换话费、Q币和现金，快来一起赚：" + url);
		startActivity(Intent.createChooser(intent, "分享到"));
		// finish right after launching the chooser keeps this activity out of the back stack,
		// while the chooser stays open.
		finish();
	}

	private class Share_Online_Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL();
				List<String> list = helper.getPhoneParameter(ShareActivity.this);
				// getPhoneParameter must return at least four entries; fewer throws, and the task
				// returns null.
				Map<String, String> map = nwp.setLoading(helper.getJson("USERID", ShareActivity.this),
						list.get(0), list.get(1), list.get(2), list.get(3));
				// A "NO" reply from MyHttpClient is not JSON, so parsing throws and the task
				// returns null.
				JSONObject object = new JSONObject(MyHttpClient.with_Reference_Post(url.URL, map, url.TUIGUANG, ShareActivity.this));
				// Only code "0" yields a link; any other code falls through to null.
				if (object.getString("code").equals("0")) {
					return object.getString("url");
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String url) {
			if (url != null) {
				// The link is cached before sharing so later opens skip the request.
				helper.setJson(url, "TUIGUANGID", ShareActivity.this);
				share(url);
			} else {
				Toast.makeText(ShareActivity.this, "获取推广链接失败，请稍后再试", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
