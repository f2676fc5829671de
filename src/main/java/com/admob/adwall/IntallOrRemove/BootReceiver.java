/*
 * regecter registers the receiver on its stored context with the caller's filter. For each
 * broadcast, the package name is taken from the Intent's data Uri and compared with the static
 * Controller.entity. On a match, AdWall.ObtainJifen is called with that entity.
 */
package com.admob.adwall.IntallOrRemove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.admob.adwall.AdWall;
import com.admob.adwall.Controller;

/**
 * 监听应用安装：装上的是正在下载安装的广告应用时，领取积分。
 */
public class BootReceiver extends BroadcastReceiver {

	private Context context;

	public BootReceiver(Context context) {
		this.context = context;
	}

	public static void regecter(BootReceiver receiver, IntentFilter filter) {
		receiver.context.registerReceiver(receiver, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getData is null for a broadcast without a data Uri, and this line then throws.
		String pk = intent.getData().getSchemeSpecificPart();
		if (Controller.entity != null && pk.equals(Controller.entity.getPk())) {
			AdWall.ObtainJifen(context, Controller.entity);
		}
	}
}
