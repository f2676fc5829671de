/*
 * Asks the server for a user id: on a new thread it builds the standard request with
 * url.THISUSERID in the user id slot plus the four phone parameters, and broadcasts the reply as
 * "code" on android.intent.action.Userid_Service.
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

//用户id服务：用本机的设备信息请求genid?，广播服务器应答，失败时广播"1"
public class Userid_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				List<String> list = new Helper().getPhoneParameter(Userid_Service.this);
				URL url = new URL();
				Map<String, String> map = new NetWorkPackage().setLoading(url.THISUSERID, list.get(0), list.get(1),
						list.get(2), list.get(3));
				String json = MyHttpClient.with_Reference_Post(url.URL, map, url.GENID, Userid_Service.this);
				Intent reply = new Intent("android.intent.action.Userid_Service");
				// A reply of "NO" becomes "1"; anything else, null included, is passed through
				// unchanged.
				reply.putExtra("code", "NO".equals(json) ? "1" : json);
				sendBroadcast(reply);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
