package com.tornelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;
import com.tornelin.db.help.Helper;
import com.tornelin.sniffer.real_time_sniffer.NetWorkPackage;

import java.util.List;

//取兑换配置存到DUIHUAN，广播 code：成功"0"，失败"1"
public class Exchaange_Service extends Service {

	private Helper helper = new Helper();
	private NetWorkPackage nwp = new NetWorkPackage();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				String code = "1";
				try {
					List<String> list = helper.getPhoneParameter(Exchaange_Service.this);
					String uid = helper.getJson("USERID", Exchaange_Service.this);
					URL url = new URL();
					String json = MyHttpClient.with_Reference_Post(url.URL,
							nwp.setLoading(uid, list.get(0), list.get(1), list.get(2), list.get(3)),
							url.CONFIG_DUIHUAN, Exchaange_Service.this);
					if (!"NO".equals(json)) {
						helper.setJson(json, "DUIHUAN", Exchaange_Service.this);
						code = "0";
					}
				} catch (Exception e) {
					Log.e("Exchaange_Service", String.valueOf(e.getMessage()));
				}
				Intent i = new Intent("android.intent.action.Exchaange_Service");
				i.putExtra("code", code);
				sendBroadcast(i);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
