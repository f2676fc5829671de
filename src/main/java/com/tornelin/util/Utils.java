/*
 * Static helpers that report activity start and stop to EasyTracker, but only when Sniffers
 * reports a network connection.
 */
package com.tornelin.util;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.tornelin.sniffer.Sniffers;

public class Utils {
	
	private static Sniffers sniffers = new Sniffers();
	
	private Utils(){
		
	}
	
	
	
	public static void startEvent(Context context) {
		if(sniffers.isNetworkConnected(context)) {
			// The context must be an Activity; any other Context throws ClassCastException here
			// when the network is connected.
			EasyTracker.getInstance(context).activityStart((Activity) context);
		}
	}

	public static void stopEvent(Context context) {
		if(sniffers.isNetworkConnected(context)) {
			EasyTracker.getInstance(context).activityStop((Activity) context);
		}
	}
}
