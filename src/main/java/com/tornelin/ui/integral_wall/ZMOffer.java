/*
 * Opens the parent Offer screen after putting a fixed "zhimeng" type and a title into its intent.
 */
package com.tornelin.ui.integral_wall;

import android.os.Bundle;

/**
 * 智盟积分墙：com.jalvarix.wall，首页不带类型和标题，这里补上
 */
public class ZMOffer extends Offer {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("type", "zhimeng");
		getIntent().putExtra("title", "智盟积分墙");
		super.onCreate(savedInstanceState);
	}
}
