package com.tornelin.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tornelin.R;
import com.tornelin.exit.MyApplication;
import com.tornelin.util.Utils;

public class About_Activity extends Activity implements View.OnClickListener{

	private final String TAG = About_Activity.class.getSimpleName();
	private TextView returntext;
	private TextView version;
	private TextView updatetime;
	private TextView copyright;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Registers with MyApplication's app-wide list of activities before the views are set up.
		MyApplication.getInstance().addActivity(this);
		interfaceInit();
	}
	
	private void interfaceInit(){
		findViewById(R.id.returnbtu).setOnClickListener(this);
		returntext = (TextView) findViewById(R.id.shouru_hede);
		version = (TextView) findViewById(R.id.version);
		updatetime = (TextView) findViewById(R.id.updatetime);
		copyright = (TextView) findViewById(R.id.copyright);
		
		// If the package lookup fails, getAppVersion returns an empty string, so the label reads
		// just "V ".
		version.setText("V "+ getAppVersion());
		updatetime.setText(R.string.update_time);
		copyright.setText(R.string.copyright_txt);
		returntext.setText("关 于");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			// Passing 0 for both animations removes the exit animation; the call has to come right
			// after finish to apply to this close.
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	public String getAppVersion() {
		String appversion = "";
		PackageManager manager = this.getPackageManager();
		try {
			// Flags 0 asks for only the basic PackageInfo, which already carries versionName.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appversion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the class's simple name, and each onPageStart here is paired with an
		// onPageEnd under the same name in onPause.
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
	protected void onStart() {
		super.onStart();
		Utils.startEvent(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Utils.stopEvent(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.returnbtu:
				this.finish();
				overridePendingTransition(0, 0);
			break;
		}
	}

	
}
