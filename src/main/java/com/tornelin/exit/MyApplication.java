/*
 * Keeps the running Application as a static instance and a list of activities that register
 * themselves, so exit() can finish them all at once and empty the list.
 */
package com.tornelin.exit;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

//保存打开的Activity，退出时全部关闭
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until this has run.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
