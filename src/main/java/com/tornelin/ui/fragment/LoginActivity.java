/*
 * Handles the login screen, in which the network request itself runs in Login_Service and the
 * reply comes back as a broadcast. onCreate registers MyReceiver for the
 * "android.intent.action.Login_Service" action. A login click checks the network, sets the static
 * isLoggingIn flag, shows a loading dialog and starts the service with the account and password.
 * MyReceiver clears the flag, closes the loading dialog and either reports a failure or hands the
 * reply to Login_Online_Task. That task stops the service, parses the JSON, stores the user data
 * through Helper and shows a result dialog. setPromptlogin decides what each dialog's buttons do.
 */
package com.tornelin.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.db.help.Helper;
import com.tornelin.exit.MyApplication;
import com.tornelin.service.Login_Service;
import com.tornelin.sniffer.Sniffers;
import com.tornelin.util.Utils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {
	private EditText  qq, pwd;
	private TextView fanhui;
	private final String TAG = LoginActivity.class.getSimpleName();
	int _id = 0;
	/**
	 * 0 means idle and 1 means a login request is pending. Because the field is static, all
	 * instances of this activity share it; it is reset on empty input, in MyReceiver and in
	 * onDestroy.
	 */
	private static int isLoggingIn = 0;	
	private Sniffers sniffer = new Sniffers();
	private MyReceiver receiver;
	private ConnectivityManager connectivityManager;
	/**
	 * Holds the loading dialog from setPromptlogin2, so that MyReceiver can dismiss it when the
	 * reply arrives.
	 */
	private Dialog dialog2 = null;
	 private Helper helper = new Helper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The receiver is registered in onCreate, so it is in place before any click can start
		// Login_Service.
		initService();
		setContentView(R.layout.loginpage);
		MyApplication.getInstance().addActivity(this);

		qq = (EditText) findViewById(R.id.dropdown);
		qq.setInputType(InputType.TYPE_CLASS_NUMBER);
		pwd = (EditText) findViewById(R.id.password);
		fanhui = (TextView) findViewById(R.id.return_text);
		fanhui.setText("返回");
		init();
	 }
	private void initService(){
		Log.e("注册服务监听6", "开始");//注册一个服务监听对象，跟服务的IntentFilter对应
		receiver = new MyReceiver();  
		 IntentFilter filter = new IntentFilter();
		 // Uses the same action string that login sets on the intent that starts Login_Service.
		 filter.addAction("android.intent.action.Login_Service");
		 registerReceiver(receiver, filter);
	 Log.e("注册服务监听6", "结束");
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		isLoggingIn=0;//恢复开关
		if(receiver!=null){//取消对Activity的服务监听
			unregisterReceiver(receiver);
			receiver=null;
			}
	 }
	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	private void init() {
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.a_key_registration).setOnClickListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);

	}

	public void onClick(View v) {
		int id=v.getId();
		switch(id){

		case R.id.login:
			if (sniffer.isNetworkConnected(this)) {				
				// Taps are ignored while a request is pending. For example, a second tap before
				// the reply arrives finds isLoggingIn == 1 and does nothing.
				if(isLoggingIn==0){
					isLoggingIn=1;
					String qqstr = qq.getText().toString();// 帐号
					String pwdStr = pwd.getText().toString();// 帐号密码
					login(qqstr, pwdStr);
				}
			} else {
				// Status 2 shows a dialog offering to switch on Wi-Fi or mobile data.
				setPromptlogin("提示", "链接网络失败，请检查网络",2);
			}

			break;

		case R.id.return_btn:
			finish();
			// Passing 0,0 right after finish turns off the exit animation.
			overridePendingTransition(0,0);
			break;
		case R.id.a_key_registration:
			Intent intent=new Intent(LoginActivity.this,Registration.class);
			startActivity(intent);
			// Finishing here means the registration screen replaces the login screen instead of
			// stacking on top of it.
			finish();
			break;
		}
		
	}
//   登陆中的loading提示
	private void setPromptlogin2(String message) {
	 // Builds a new loading dialog on each call and stores it in dialog2, replacing any earlier
	 // reference.
	 dialog2 = new Dialog(this,R.style.MyDialog);
	dialog2.setContentView(R.layout.loodingdialog);


	TextView my_text = (TextView) dialog2.findViewById(R.id.message);//获取提示TextView
	my_text.setText(message);
	
	dialog2.show();

		}
	


	    
	/**
	 * Only stops when both fields are empty. For example, "" with "abc" still goes to the service.
	 * When both are empty, the flag is reset and a red hint asks for the account and password.
	 */
	private void login(String qqstr,String pwdstr){ 
		if((qqstr.equals(null)&&pwdstr.equals(null))||(qqstr.equals("")&&pwdstr.equals(""))){
			isLoggingIn=0;//恢复开关
			qq.setText("");
			//提示输入账号和密码
			qq.setHint("请输入账号和密码");
			qq.setHintTextColor(Color.RED);
		}else{
			//显示loading
			setPromptlogin2("正在登陆中,亲！别走开哦 ;) ");
			 // An explicit intent that carries the "qq" and "pwd" extras. The result does not come
			 // back here but through MyReceiver.
			 Intent intent = new Intent();
			 intent.putExtra("qq",qqstr);
			 intent.putExtra("pwd",pwdstr);
			 intent.setAction("android.intent.action.Login_Service");
			 intent.setClass(LoginActivity.this, Login_Service.class);
			 startService(intent);
		}
	 }
	  
	    ///////////////////////////////////////登陆线程///////////////////////////////////////////////
    private class Login_Online_Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			// Only passes the reply string through; all parsing happens in onPostExecute on the
			// main thread, where dialogs can be shown.
			return params[0];
		}
		protected void onPostExecute(String result) {
			try {
				//结束服务
				stopService(LoginActivity.this);
				JSONObject object = new JSONObject(result);
				String code = object.getString("code");
				// On code "0", the fields qq, pwd, userid and jifen are saved through Helper; the
				// "USERID" key is the one Help_Activity reads. Any other code shows the server's
				// "cmt" text.
				if (code.equals("0")) {
					//获取qq
					String getqq = object.getString("qq");
					//获取密码
					String getpwd = object.getString("pwd");
					//用户id
					String userid = object.getString("userid");
					//获取积分
					String	yongjin = object.getString("jifen");
					//保存用户账号
					helper.setUname(getqq, LoginActivity.this);
					//保存用户信息
					helper.setUers(LoginActivity.this, getqq, getpwd, userid);
					//保存用户id
					helper.setJson(userid, "USERID", LoginActivity.this);
					//同步用户积分
					helper.userJifenUpdata(yongjin, LoginActivity.this);
					//提示登陆成功
					 setPromptlogin("提示", "登录成功", 0);
				}else{
					String getcmt = object.getString("cmt");
					setPromptlogin("提示", getcmt,1);
				}
			 
			} catch (JSONException e) {

				// A reply that is not JSON, or that lacks a key, ends up here and shows the
				// generic failure dialog with status 1.
				Log.e(TAG, e.getMessage());
				setPromptlogin("提示", "请求服务器失败,请稍后再来,如果依然请求不上请建议通知下一起赚客服 QQ：123456789", 1);
			}
		}

	}
    
    
    /**
     * Stops Login_Service through an explicit intent. It is static, so it uses the Context it is
     * given rather than the activity instance.
     */
    static void stopService(Context c){
		Intent iService = new Intent(c, Login_Service.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  	 c.stopService(iService);
		}
    
    private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("登陆接收器", "OnReceiver" );
			// Reads the "code" extra. "1" means the server request failed; any other value is
			// treated as the full JSON reply.
			String xiaoxi = intent.getExtras().getString("code");
			//"1"表示请求服务器失败
			if("1".equals(xiaoxi)){
				isLoggingIn=0;//恢复开关
				dialog2.dismiss();
				setPromptlogin("提示", "请求服务器失败,请稍后再来,如果依然请求不上请建议通知下一起赚客服 QQ：123456789", 1);
			}else{
				isLoggingIn=0;
				dialog2.dismiss();
				new Login_Online_Task().execute(xiaoxi);
			}

		}
	}	
	  
    ///////////////////////////////////////提示弹窗///////////////////////////////////////////////       
	private void setPromptlogin(String title,String message,int status){
		// status 0 means success and OK closes the screen; 1 means an error and OK only closes the
		// dialog; 2 means a network choice. Any other value builds the dialog but never shows it.
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.mydialog);
		
		TextView my_title = (TextView) dialog.findViewById(R.id.my_title);//获取标题TextView
		my_title.setText(title);
		
		TextView my_text = (TextView) dialog.findViewById(R.id.my_text);//获取内容TextView
		my_text.setText(message);

		if (status==1){
			// Hides the activity's long_loadings view and leaves a single OK button in the dialog.
			LoginActivity.this.findViewById(R.id.long_loadings).setVisibility(View.GONE);
			dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
			dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);

			Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
			dialog.show();
     		dialog_button_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
            	dialog.dismiss();
				}
			});
		}else if(status==2){
			dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
			Button dialog_button_no = (Button) dialog.findViewById(R.id.dialog_button_no);
			Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
			dialog_button_no.setText("2/3G");
			// OK, labelled WIFI, calls wifiEnabled; the other button, labelled 2/3G, calls
			// gprsEnabled(true).
			dialog_button_ok.setText("WIFI");
			dialog.show();
			dialog_button_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					wifiEnabled();
				}
			});

			dialog_button_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					gprsEnabled(true);
				}
			});

		}else if(status==0){

			LoginActivity.this.findViewById(R.id.long_loadings).setVisibility(View.GONE);
			dialog.findViewById(R.id.editText1).setVisibility(View.GONE);
			dialog.findViewById(R.id.dialog_button_no).setVisibility(View.GONE);

			Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
			dialog.show();
			dialog_button_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// On success, OK closes the login screen with no exit animation.
					finish();
					overridePendingTransition(0,0);
				}
			});

		}

		
}  

 
private void wifiEnabled(){
	WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);   
	// Asks WifiManager to turn Wi-Fi on; the boolean result is not checked.
	wm.setWifiEnabled(true);
}
private void gprsEnabled(boolean bEnable){
	setGprsEnabled("setMobileDataEnabled", bEnable);

}
// 通过反射调用ConnectivityManager的隐藏方法
private void setGprsEnabled(String methodName, boolean isEnable) {
	// Fetched on first use, because onCreate never sets this field.
	if (connectivityManager == null) {
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	Class cmClass = connectivityManager.getClass();
	Class[] argClasses = new Class[1];
	argClasses[0] = boolean.class;

	try {
		// Looks up a public method of that name with one boolean parameter through reflection. Any
		// failure is caught and printed, so the button then has no visible effect.
		Method method = cmClass.getMethod(methodName, argClasses);
		method.invoke(connectivityManager, isEnable);
	} catch (Exception e) {
		e.printStackTrace();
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
		 
/*返回键关闭页面
*/
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	//返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	finish();
		overridePendingTransition(0,0);
    }
    // After finishing, the key is still passed to the superclass handler.
    return super.onKeyDown(keyCode, event);
}

}
