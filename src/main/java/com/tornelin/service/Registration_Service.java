/*
 * Posts the stored user id with the intent's "qq" and "pwd" extras on a new thread and broadcasts
 * the raw server reply as "code" on android.intent.action.Registration_Service.
 */
package com.tornelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.network.http.MyHttpClient;
import com.tornelin.Entity.URL;
import com.tornelin.db.help.Helper;

import java.util.HashMap;
import java.util.Map;

//注册服务：把qq和密码绑定到本机的用户id（register?），广播服务器应答，失败时广播"NO"
public class Registration_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// The id is read from the helper's "USERID" entry at the moment the request is
				// built.
				map.put("userid", new Helper().getJson("USERID", Registration_Service.this));
				map.put("qq", intent.getStringExtra("qq"));
				map.put("pwd", intent.getStringExtra("pwd"));
				URL url = new URL();
				Intent reply = new Intent("android.intent.action.Registration_Service");
				// Unlike Login_Service the reply is not mapped, so receivers see "NO" itself, or
				// null, on failure.
				reply.putExtra("code", MyHttpClient.with_Reference_Post(url.URL, map, url.REGISTER, Registration_Service.this));
				sendBroadcast(reply);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
