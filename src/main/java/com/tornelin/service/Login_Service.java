/*
 * Each start posts the intent's "qq" and "pwd" extras on a new thread and broadcasts the reply as
 * the "code" extra of android.intent.action.Login_Service.
 */
package com.tornelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;

import java.util.HashMap;
import java.util.Map;

//登录服务：提交qq和密码到login?，广播服务器应答，失败时广播"1"
public class Login_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("qq", intent.getStringExtra("qq"));
				map.put("pwd", intent.getStringExtra("pwd"));
				URL url = new URL();
				String json = MyHttpClient.with_Reference_Post(url.URL, map, url.LOGIN, Login_Service.this);
				Intent reply = new Intent("android.intent.action.Login_Service");
				// A reply of "NO" becomes "1"; any other reply, null included, is passed on
				// unchanged.
				reply.putExtra("code", "NO".equals(json) ? "1" : json);
				sendBroadcast(reply);
			}
		}.start();
		// NOT_STICKY: if the process is killed, the service is not restarted and the login is not
		// retried.
		return START_NOT_STICKY;
	}
}
