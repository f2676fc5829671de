/*
 * Posts the device id, package name and report id as a form to the URL given to execute. Nothing
 * handles the reply, since onPostExecute is not overridden.
 */
package com.EVTALIA.score;

import android.content.Context;
import android.os.AsyncTask;

import com.EVTALIA.net.InstallReportTask;
import com.EVTALIA.util.DeviceInfo;

/**
 * 打开积分墙和下载完成时的报告
 */
class ReportTask extends AsyncTask<String, Void, String> {
	private Context context;
	private String packageName;
	private String reportId;

	ReportTask(Context context, String packageName, String reportId) {
		this.context = context;
		this.packageName = packageName;
		this.reportId = reportId;
	}

	@Override
	protected String doInBackground(String... urls) {
		return InstallReportTask.post(urls[0], "device=" + DeviceInfo.getDeviceId(context) + "&package=" + packageName
				+ "&id=" + reportId);
	}
}
