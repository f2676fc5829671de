/*
 * Main tab screen: it registers for exit, starts Personal_Service, installs the crash handler,
 * then adds four tabs each hosting an activity. A RadioGroup serves as the tab bar; each checked
 * button switches to the tab with the matching tag.
 */
package com.tornelin.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.tornelin.R;
import com.tornelin.exception.CrashHandler;
import com.tornelin.exit.MyApplication;
import com.tornelin.service.Personal_Service;
import com.tornelin.ui.activity.Exchange_Activity;
import com.tornelin.ui.activity.Personal_Activity;
import com.tornelin.ui.activity.Recommend_Activity;

//主界面：底部四个标签（首页、兑换、个人、关于）
public class TorneLinMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tornelin_mian);
		MyApplication.getInstance().addActivity(this);
		startService(new Intent(this, Personal_Service.class));
		CrashHandler.getInstance().init(this);

		tabHost = getTabHost();
		addTab("home", Recommend_Activity.class);
		addTab("duihuan", Exchange_Activity.class);
		addTab("geren", Personal_Activity.class);
		addTab("shezhi", About_Activity.class);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	private void addTab(String tag, Class<?> cls) {
		// The tag is both the indicator label and the key for setCurrentTabByTag, so these strings
		// and those in onCheckedChanged must match.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the four buttons are ignored and the current tab stays.
		switch (checkedId) {
		case R.id.radio_button0:
			tabHost.setCurrentTabByTag("home");
			break;
		case R.id.radio_button1:
			tabHost.setCurrentTabByTag("duihuan");
			break;
		case R.id.radio_button2:
			tabHost.setCurrentTabByTag("geren");
			break;
		case R.id.radio_button3:
			tabHost.setCurrentTabByTag("shezhi");
			break;
		}
	}
}
