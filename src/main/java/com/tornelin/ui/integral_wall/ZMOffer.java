package com.tornelin.ui.integral_wall;

import android.os.Bundle;

/**
 * 智盟积分墙：com.jalvarix.wall，首页不带类型，这里补上
 */
public class ZMOffer extends Offer {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("type", "zhimeng");
		super.onCreate(savedInstanceState);
	}
}
