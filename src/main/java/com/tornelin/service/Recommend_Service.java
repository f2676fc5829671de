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

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				String code = "1";
				try {
					URL url = new URL();
					List<String> list = helper.getPhoneParameter(Recommend_Service.this);
					Map<String, String> map = nwp.setLoading(helper.getJson("USERID", Recommend_Service.this),
							list.get(0), list.get(1), list.get(2), list.get(3));
					String json = MyHttpClient.with_Reference_Post(url.URL, map, url.CONFIG_INDEX, Recommend_Service.this);
					if (!json.equals("NO")) {
						helper.setJson(json, "HOME", Recommend_Service.this);
						code = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent result = new Intent("android.intent.action.Recommend_Service");
				result.putExtra("code", code);
				sendBroadcast(result);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
