/*
 * Customizes the QZone web share screen by switching the activity to a dialog theme without a
 * title bar, then relabeling the title.
 */
package com.tornelin.cn.sharesdk.demo;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.tornelin.R;

//QQ空间网页分享自定义的界面
public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter{
	//添加自定义的Dialog theme,自动调用onCreate方法。
	public void onCreate() {
		// The theme and window feature are set before super.onCreate, because Android only accepts
		// requestWindowFeature before content is added.
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate();

		getTitleLayout().getTvTitle().setText(R.string.qzone_customer_share_style);
	}
}
