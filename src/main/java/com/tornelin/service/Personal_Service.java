/*
 * Broadcasts i=1 on android.intent.action.Personal_Service at once and then every 5000 ms through
 * the main thread's handler, until the service is destroyed.
 */
package com.tornelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

//每隔几秒广播一次 i=1，个人页面收到后去取用户信息，取到后由页面停止本服务
public class Personal_Service extends Service {

	private final Handler handler = new Handler();

	private final Runnable notice = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent("android.intent.action.Personal_Service");
			intent.putExtra("i", 1);
			sendBroadcast(intent);
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated starts from stacking several loops.
		handler.removeCallbacks(notice);
		handler.post(notice);
		// START_STICKY lets the system restart the service and its loop after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(notice);
		super.onDestroy();
	}
}
