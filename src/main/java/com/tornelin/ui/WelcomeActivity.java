/*
 * Runs the start screen: it checks the network, starts Umeng update, configuration and feedback
 * sync, and makes sure a user id is stored before opening TorneLinMainActivity. When a stored
 * USERID exists, the home screen opens after one second. When it reads as "NULL", device
 * parameters are saved through Helper and Userid_Service is started. The service's broadcast
 * reaches MyReceiver, which is registered first thing in onCreate, and DataProcessTask parses the
 * reply, stores the user id and schedules the same one-second move home. No network or a failed
 * reply ends in a one-button dialog that exits the app.
 */
package com.tornelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.hardware.Hardware;
import com.tornelin.service.Userid_Service;
import com.tornelin.servlet.SharePreferenceUtil;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	private final String TAG = WelcomeActivity.class.getSimpleName();
	private Sniffers sniffers = new Sniffers();
	private MyReceiver receiver;
	private Hardware hardware = new Hardware();
	private Helper helper = new Helper();
	private Handler mHandler = null;
	private SharePreferenceUtil util;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		MyApplication.getInstance().addActivity(this);
	    // The receiver is registered before Userid_Service can be started further down, so a
	    // broadcast sent by the service is not missed.
	    initService();
		if (sniffers.isNetworkConnected(this)) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			MobclickAgent.updateOnlineConfig(this);
			UmengUpdateAgent.update(this);
			MobclickAgent.openActivityDurationTrack(false);
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.sync();
			loadHardware();
			util = new SharePreferenceUtil(WelcomeActivity.this, "saveUser"); 
			// getisFirst stays true until createShut clears it, so the launcher shortcut is
			// requested only once.
			if(util.getisFirst()){
				createShut();
			}
			
			// The shown code treats the string "NULL" as no user id saved yet; in that case the id
			// is fetched through the service, otherwise the saved one is used.
			if(helper.getJson("USERID",WelcomeActivity.this).equals("NULL")==true)
			{
			    startService(new Intent(this,Userid_Service.class));
			}else
			{		
				mHandler = new Handler();
			    mHandler.postDelayed(new Runnable() {
				 @Override
			     public void run() {
				           goHomeActivity();
				       }
				    }, 1000);
			}
		}else {
		      setPromptlogin("警告","您的网络目前不通畅，请检查稍后再来");
		 }
	}

	private void initService() {
		Log.e("注册服务监听1", "开始");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach MyReceiver.
		filter.addAction("android.intent.action.Userid_Service");
		registerReceiver(receiver, filter);
		Log.e("注册服务监听1", "结束");
	}
	  
	private void setPromptlogin(String title,String message) {
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		 dialog.setContentView(R.layout.mydialog);
		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);
		my_title.setText(title);
		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);
		my_text.setText(message);
		// The shared dialog layout also has a text field and a second button; hiding them leaves a
		// plain message with OK. OK exits the whole app through MyApplication rather than just
		// closing the dialog.
		dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);
		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialog.show();
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  MyApplication.getInstance().exit();
				}
			});
	}
	  public void goHomeActivity(){ 
	    	Intent intent = new Intent(this,TorneLinMainActivity.class);
	    	startActivity(intent);
		    // finish removes the start screen, so going back from the home screen does not return
		    // here.
		    finish();
	    } 
	
	public void createShut(){  
		//创建快捷方式的Intent  
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		//快捷方式的标题  
		String title = getResources().getString(R.string.myapp_name);  
		//快捷方式的图标  
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.fw_icon);  
		//快捷方式的动作  
		Intent myIntent = new Intent(this,WelcomeActivity.class);  

		addIntent.putExtra("android.intent.extra.shortcut.NAME", title);  
		addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);  
		addIntent.putExtra("android.intent.extra.shortcut.INTENT", myIntent);  
		addIntent.putExtra("duplicate", false);  //不允许重复创建  
		sendBroadcast(addIntent);  
		// The first-run flag is cleared right after the broadcast, so the request is sent at most
		// once per saved preferences, whether or not the launcher accepts it.
		util.setIsFirst(false);
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so Activity's own back
		// handling never starts and the back key cannot leave this screen.
		return false;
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
	
	/**
	 * Called from DataProcessTask once the reply has arrived, so the service is stopped before its
	 * result is parsed.
	 */
	static void stopService(Context c){
		Intent iService = new Intent(c, Userid_Service.class);
	    iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    c.stopService(iService);
	}
	
	private DataProcessTask dataTask = null;
	
	private class DataProcessTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// No background work is done: the broadcast's code string passes through unchanged so
			// onPostExecute can parse it on the main thread.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			try{ 
				stopService(WelcomeActivity.this);
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				// Codes "0" and "1" both carry a userid, and "1" also saves the code under the
				// "dpm" key. Any other code saves nothing and opens nothing.
				if (code.equals("0")) {
					String uid = jsonObject.getString("userid");
					if (uid != null){
						// publishProgress hands the id to onProgressUpdate on the main thread,
						// which saves it and schedules the move to the home screen.
						publishProgress(uid);
					}
				}else if (code.equals("1")){
					helper.setJson(code, "dpm", WelcomeActivity.this);
					String uid = jsonObject.getString("userid");
					if (uid != null){
						publishProgress(uid);
					}
				}
			}catch(JSONException e){
				// A reply that is not JSON, or that lacks code or userid, lands here and shows the
				// exit dialog.
				Log.e(WelcomeActivity.this.TAG, e.getMessage());
				setPromptlogin("提示","连接服务器失败,请稍后再来,如果依然链接不上请建议通知下一起赚客服 QQ：123456789");
			}
		}
		@Override
		protected void onProgressUpdate(String... values) {
			helper.setJson(values[0], "USERID", WelcomeActivity.this);
			// Uses the same one-second delay as the path taken when a user id was already saved.
			mHandler = new Handler();
		    mHandler.postDelayed(new Runnable() {
			 @Override
			public void run() {
						      goHomeActivity();
						  }
				    }, 1000);
		}

	}
	@Override
	protected void onDestroy() {
		// A task still running is cancelled and the receiver registered in onCreate is
		// unregistered, so neither acts on this activity after it is destroyed.
		if (dataTask != null) {
			if (dataTask.getStatus() != AsyncTask.Status.FINISHED) {
				dataTask.cancel(true);
			}
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	public String getMac(){
		WifiManager wm = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo  wi = wm.getConnectionInfo();
		return wi.getMacAddress();
	}
	
	public String getImei(){
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public String getAppVersion(){
		String appversion = "";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appversion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}
	
	private void loadHardware(){
		// Device parameters are saved only when no user id is stored yet, which is the case where
		// onCreate starts Userid_Service.
		if(helper.getJson("USERID",WelcomeActivity.this).equals("NULL")==true)
		{
			String os =  hardware.getAndroidSystemVersion();
			String mac = getMac();
			String imei = getImei();
			String ver = getAppVersion();
			// The device key joins the MAC and the IMEI with an underscore; for example, MAC "m1"
			// and IMEI "i2" give "m1_i2".
			String dev = mac+"_"+imei;
			helper.setPhoneParameter(dev,"0",ver,os,this);
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A code of "1" is treated as a failure, and any other value is treated as the JSON
			// reply and parsed by DataProcessTask.
			String code = intent.getExtras().getString("code");
			if ("1".equals(code)){
				setPromptlogin("提示","连接服务器失败,请稍后再来,如果依然链接不上请建议通知下一起赚客服 QQ：123456789");
			}else{
				dataTask = new DataProcessTask();
				dataTask.execute(code);
			}
		}
	}
	
}
