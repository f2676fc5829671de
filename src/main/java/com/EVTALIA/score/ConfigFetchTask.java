/*
 * Posts the device id to the URL given to execute. When a reply arrives, it stores the raw text in
 * ScoreActivity.configJson and then calls parseAppInfo on the UI thread. A null reply from a
 * failed request leaves both untouched.
 */
package com.EVTALIA.score;

import android.os.AsyncTask;

import com.EVTALIA.net.InstallReportTask;
import com.EVTALIA.util.DeviceInfo;

/**
 * 取积分墙配置 {"appname":..,"key":..}
 */
class ConfigFetchTask extends AsyncTask<String, Void, String> {
	private ScoreActivity activity;

	ConfigFetchTask(ScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... urls) {
		return InstallReportTask.post(urls[0], "device=" + DeviceInfo.getDeviceId(activity));
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			ScoreActivity.configJson = result;
			activity.parseAppInfo(result);
		}
	}
}
