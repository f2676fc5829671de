/*
 * Holds the ad wall's shared static state: the context, view and ActivityManager from the
 * constructor, and the handler that background tasks post to. It also defines the message codes
 * that those tasks and the handler agree on. The constructor must run before register, because
 * register builds BootReceiver from Controller.context.
 */
package com.admob.adwall;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.admob.adwall.IntallOrRemove.BootReceiver;
import com.admob.adwall.entity.ADEntity;

public class Controller {

	public static Context context;

	public static ADEntity entity;

	public static ProgressDialog progressDialog;

	public static boolean checkOpen = false;

	/**
	 * Message.what codes 100 to 108 are sent to handler. AsctaskBar uses DOWNLOADFILE_OK and
	 * DOWNLOADFILE_FAIL.
	 */
	public static final int DOWNLOADFILE_START = 100;
	public static final int DOWNLOADFILE_PROGRASS = 101;
	public static final int DOWNLOADFILE_OK = 102;
	public static final int DOWNLOADFILE_INTALL = 103;
	public static final int GETADS = 104;
	public static final int ADWALL_INIT = 105;
	public static final int GETUSER_OPEN = 106;
	public static final int DOWNLOADFILE_FAIL = 107;
	public static final int GETADSFIAL = 108;

	public static View view;

	public static AdWallInit.viewHolder holder;

	public static ActivityManager manager;
	private static BootReceiver bootReceiver;

	public Controller(Context context, View view) {
		Controller.context = context;
		Controller.view = view;
		Controller.manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

	}

	public static void register() {
		// Builds a receiver from the stored context and registers it for package-added broadcasts.
		Controller.bootReceiver = new BootReceiver(Controller.context);/// 注册广播
		IntentFilter bootFilter = new IntentFilter();
		bootFilter.addAction(Intent.ACTION_PACKAGE_ADDED); /// 监听应用安装
		// Package broadcasts carry a "package:" data URI, so without this scheme the filter would
		// match nothing.
		bootFilter.addDataScheme("package");
		BootReceiver.regecter(bootReceiver, bootFilter);
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that first loads this
	 * class. Messages posted from background tasks are therefore handled on that thread.
	 */
	public static Handler handler = new WallHandler();

	public static Runnable MyRunable = new WallRunnable();

}
