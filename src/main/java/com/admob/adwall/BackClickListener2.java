package com.admob.adwall;

/**
 * 网页广告的返回，与广告墙的相同。
 */
public class BackClickListener2 extends BackClickListener {

	public BackClickListener2(LPshowActivity activity) {
		super(activity);
	}
}
