/*
 * Sends an install report as a URL-encoded form POST on an AsyncTask. It also provides the
 * blocking post helper that the other score-wall tasks reuse. The constructor captures the report
 * fields, and doInBackground joins them with the device id and posts them to the first URL passed
 * to execute. The helper returns the reply body as UTF-8 text, or null on failure.
 */
package com.EVTALIA.net;

import android.content.Context;
import android.os.AsyncTask;

import com.EVTALIA.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装完成后向广告服务器报告
 */
public class InstallReportTask extends AsyncTask<String, Void, String> {
	private Context context;
	private String appName;
	private String reportId;
	private String packageName;
	private String state;

	public InstallReportTask(Context context, String appName, String reportId, String packageName, String state) {
		this.context = context;
		this.appName = appName;
		this.reportId = reportId;
		this.packageName = packageName;
		this.state = state;
	}

	@Override
	protected String doInBackground(String... urls) {
		// Only urls[0] is read, so execute needs at least one URL. The returned text is not
		// handled anywhere, because onPostExecute is not overridden.
		return post(urls[0], "device=" + DeviceInfo.getDeviceId(context) + "&name=" + appName + "&id=" + reportId
				+ "&package=" + packageName + "&state=" + state);
	}

	/**
	 * POST 表单，返回应答内容，失败返回 null
	 */
	public static String post(String url, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, yields null. That is the same
			// value a thrown exception gives, so callers cannot tell the two apart.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
