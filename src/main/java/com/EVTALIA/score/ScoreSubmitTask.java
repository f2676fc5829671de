/*
 * Posts the device id, plus the points when they are nonzero, to the URL given to execute. It then
 * parses the JSON reply on the UI thread.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.EVTALIA.net.InstallReportTask;
import com.EVTALIA.util.DeviceInfo;

import org.json.JSONObject;

/**
 * 向服务器提交或查询积分。应答为 {"result":1,"points":余额}；
 * 加减积分后广播 com.EVTALIA.result（type 1 加，2 减；result 1 成功，0 失败），
 * callBack 为 true 时把余额交给 ScoreManager.query
 */
class ScoreSubmitTask extends AsyncTask<String, Void, String> {
	private Context context;
	private double points;
	private boolean callBack;

	ScoreSubmitTask(Context context, double points, boolean callBack) {
		this.context = context;
		this.points = points;
		this.callBack = callBack;
	}

	/**
	 * Query form: points stays 0.0, so no points field is sent and no broadcast follows.
	 */
	ScoreSubmitTask(Context context, boolean callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	protected String doInBackground(String... urls) {
		String form = "device=" + DeviceInfo.getDeviceId(context);
		if (points != 0) {
			form += "&points=" + points;
		}
		return InstallReportTask.post(urls[0], form);
	}

	@Override
	protected void onPostExecute(String reply) {
		// These zero defaults remain after a null or malformed reply. A failed change then
		// broadcasts result 0, and no callback follows.
		int result = 0;
		double balance = 0;
		try {
			JSONObject json = new JSONObject(reply);
			result = json.getInt("result");
			balance = json.getDouble("points");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (points != 0) {
			Intent intent = new Intent("com.EVTALIA.result");
			intent.putExtra("type", points > 0 ? 1 : 2);
			intent.putExtra("result", result);
			context.sendBroadcast(intent);
		}
		if (callBack && result == 1) {
			new ScoreManager(context).query(balance);
		}
	}
}
