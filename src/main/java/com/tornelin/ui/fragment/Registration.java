/*
 * Registers a new account from a QQ number and password by starting Registration_Service and
 * acting on the reply it broadcasts back. A click runs init, which validates the input and starts
 * the service. MyReceiver picks up the reply from the "code" extra and hands it to
 * Registration_Online_Task, which stops the service, parses the JSON, saves the account through
 * Helper on success and shows the outcome. The static isRegistering flag and the loading dialog
 * dialog2 are shared by init, the receiver, the task and onDestroy.
 */
package com.tornelin.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.service.Registration_Service;
import com.tornelin.servlet.Verification;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity implements View.OnClickListener {

	private final String TAG = Registration.class.getSimpleName();

	private EditText qq_edit, pwd_edit;
	/**
	 * Static; only init writes and reads them, and they hold the last trimmed input.
	 */
	private static String qq, pwd;
	private TextView fanhui;

	private Verification verification = new Verification();

	private Helper helper = new Helper();

	private Sniffers sniffers = new Sniffers();

	private Dialog dialog2 = null;

	private MyReceiver receiver;

	/**
	 * Blocks a second service start while one is pending. It is set to 1 when the service starts
	 * and back to 0 in onProgressUpdate, on a "NO" broadcast, on an unparsable reply and in
	 * onDestroy. Being static, it outlives the activity.
	 */
	private static int isRegistering = 0;

	private Registration_Online_Task registration_Online_Task;

	/**
	 * Registered once, from onCreate, and unregistered in onDestroy, so an answer that comes while
	 * the screen is stopped still arrives.
	 */
	private void initService() {
		Log.e("注册服务监听7", "开始");
		// 创建广播接收器
		receiver = new MyReceiver();
		// 创建意图过滤器
		IntentFilter filter = new IntentFilter();
		// 动作
		filter.addAction("android.intent.action.Registration_Service");
		// 注册广播接收器
		registerReceiver(receiver, filter);
		Log.e("注册服务监听7", "结束");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The receiver is registered before any click can start the service, so no reply is
		// missed.
		initService();
		setContentView(R.layout.registration);

		MyApplication.getInstance().addActivity(this);
		fanhui = (TextView) findViewById(R.id.return_text);
		fanhui.setText("返回");

		findViewById(R.id.return_btn).setOnClickListener(this);

		findViewById(R.id.button).setOnClickListener(this);

	}

	/**
	 * Each call makes a new loading dialog and overwrites dialog2, which MyReceiver dismisses when
	 * the reply arrives.
	 */
	private void setPromptlogin2(String str) {
		dialog2 = new Dialog(this, R.style.MyDialog);
		dialog2.setContentView(R.layout.loodingdialog);
		TextView my_text = (TextView) dialog2.findViewById(R.id.message);
		my_text.setText(str);
		dialog2.show();
	}

	/**
	 * OK only closes the box; the extra text field and the No button of the mydialog layout are
	 * hidden.
	 */
	private void setPromptlogin2(String title, String str) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);
		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(str);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);
		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialog.show();
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Like setPromptlogin2(title, str), but OK also closes this screen with no animation; it is
	 * shown only after a successful registration.
	 */
	private void setPromptlogin3(String title, String str) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);
		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(str);
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);
		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialog.show();
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Reads and trims both fields, then takes one of three branches: empty input, input that
	 * passes Verification, or input that fails it.
	 */
	private void init() {
		qq_edit = (EditText) findViewById(R.id.qq_edit);
		qq_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		qq = qq_edit.getText().toString().trim();
		pwd = pwd_edit.getText().toString().trim();
		// Either field empty after trimming, for example a password of three spaces, clears both
		// fields and turns their hints red.
		if (qq.equals(null) || qq.equals("") || pwd.equals(null) || pwd.equals("")) {
			qq_edit.setText("");
			qq_edit.setHint(R.string.prompt1);
			qq_edit.setHintTextColor(Color.RED);
			pwd_edit.setText("");
			pwd_edit.setHint(R.string.prompt2);
			pwd_edit.setHintTextColor(Color.RED);
		} else if (verification.setVerif_QQ(qq) && verification.setVerif_Pwd(pwd)) {
			// While a reply is pending, further clicks do nothing: no dialog appears and the
			// service is not started a second time.
			if (isRegistering == 0) {
				isRegistering = 1;
				setPromptlogin2("正在注册中,亲！别走开哦 ;) ");
				// The trimmed values go as the "qq" and "pwd" extras; MyReceiver listens for the
				// same action string.
				Intent intent = new Intent();
				intent.putExtra("qq", qq);
				intent.putExtra("pwd", pwd);
				intent.setAction("android.intent.action.Registration_Service");
				intent.setClass(this, Registration_Service.class);
				startService(intent);
			}
		} else {
			qq_edit.setText("");
			qq_edit.setHint(R.string.mail_xx);
			qq_edit.setHintTextColor(Color.RED);
			pwd_edit.setText("");
			pwd_edit.setHint(R.string.pwd_null);
			pwd_edit.setHintTextColor(Color.RED);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.startEvent(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Utils.stopEvent(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.button:
			// Offline, init is never reached, so nothing is validated or started.
			if (sniffers.isNetworkConnected(this)) {
				init();
			} else {
				setPromptlogin2("警告", "由于您当前的网络无法发送请求，请待会再试吧");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so nothing is saved once the screen is gone.
		if (registration_Online_Task != null && registration_Online_Task.getStatus() != AsyncTask.Status.FINISHED) {
			registration_Online_Task.cancel(true);
		}
		isRegistering = 0;

		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	static void stopService(Context c) {
		Intent iService = new Intent(c, Registration_Service.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.stopService(iService);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "NO" marks a failed request; any other value is taken as the server's JSON reply and
			// parsed by the task.
			String code = intent.getExtras().getString("code");
			if (!"NO".equals(code)) {
				dialog2.dismiss();
				registration_Online_Task = new Registration_Online_Task();
				registration_Online_Task.execute(code);
			} else {
				isRegistering = 0;
				dialog2.dismiss();
				setPromptlogin2("提示", "请求服务器失败,请稍后再来,如果依然请求不上请建议通知下一起赚客服 QQ：123456789");
			}
		}
	}

	/**
	 * Carries the reply onto the main thread: parsing and Helper writes run in onPostExecute, and
	 * the prompt runs in onProgressUpdate.
	 */
	private class Registration_Online_Task extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// No background work is done: the string given to execute comes back unchanged as the
			// result.
			return params[0];
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// A values[0] of "0" means success; otherwise values[1] holds the server's "cmt" text.
			isRegistering = 0;
			if (values[0].equals("0")) {
				setPromptlogin3("提示", "注册成功");
			} else {
				setPromptlogin2("提示", values[1]);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject object;
				String code;
				// The service is stopped before parsing, so it stops even when the reply is not
				// valid JSON.
				stopService(Registration.this);
				object = new JSONObject(result);
				// For example, {"code":"0","jifen":"10","qq":"12345","pwd":"abc"} stores the name,
				// the points, the whole reply under "ZHUCHE" and the credentials, then publishes
				// "0".
				code = object.getString("code");
				// On success "jifen", "qq" and "pwd" must all be present. A missing key throws
				// before any helper write, so nothing is stored and the failure prompt shows.
				if (code.equals("0")) {
					String jfString = object.getString("jifen");
					String qqString = object.getString("qq");
					String pwdString = object.getString("pwd");
					helper.setUname(qqString, Registration.this);
					helper.userJifenUpdata(jfString, Registration.this);
					helper.setJson(result, "ZHUCHE", Registration.this);
					helper.setUers(Registration.this, qqString, pwdString);
					publishProgress("0");
				} else {
					// 准备处理失败界面
					String cmt = object.getString("cmt");
					// A failure reply without "cmt" throws here and falls through to the generic
					// prompt below.
					publishProgress("1", cmt);
				}
			} catch (JSONException e) {
				// A non-JSON reply or any missing key ends here; the loading dialog was already
				// closed by the receiver.
				Log.e(TAG, e.getMessage());
				isRegistering = 0;
				setPromptlogin2("提示", "请求服务器失败,请稍后再来,如果依然请求不上请建议通知下一起赚客服 QQ：123456789");
			}
		}
	}

}
