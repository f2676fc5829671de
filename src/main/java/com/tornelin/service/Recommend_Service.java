/*
 * Fetches a config from the server on a new thread, saves the reply through the helper under a
 * cache name and broadcasts the outcome on an action; all three come from the constructor. The
 * public constructor sets the home config, and subclasses such as Exchaange_Service pass their
 * own.
 */
package com.tornelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;
import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.List;
import java.util.Map;

//请求首页配置config/index.json，存入HOME后广播code："0"成功，"1"失败
public class Recommend_Service extends Service {

	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();
	// 请求的配置、缓存名和广播的action（Exchaange_Service换成兑换配置）
	private final String path;
	private final String name;
	private final String action;

	public Recommend_Service() {
		this(new URL().CONFIG_INDEX, "HOME", "android.intent.action.Recommend_Service");
	}

	protected Recommend_Service(String path, String name, String action) {
		this.path = path;
		this.name = name;
		this.action = action;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				// Starts as failure, so any exception, including a null reply hitting the "NO"
				// check, still broadcasts "1".
				String code = "1";
				try {
					URL url = new URL();
					List<String> list = helper.getPhoneParameter(Recommend_Service.this);
					Map<String, String> map = nwp.setLoading(helper.getJson("USERID", Recommend_Service.this),
							list.get(0), list.get(1), list.get(2), list.get(3));
					String json = MyHttpClient.with_Reference_Post(url.URL, map, path, Recommend_Service.this);
					// Only a reply other than "NO" is saved, so a failed request leaves the
					// earlier saved copy in place.
					if (!json.equals("NO")) {
						helper.setJson(json, name, Recommend_Service.this);
						code = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Exactly one broadcast is sent per start, whatever the outcome.
				Intent result = new Intent(action);
				result.putExtra("code", code);
				sendBroadcast(result);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
