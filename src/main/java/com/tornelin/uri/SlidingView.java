/*
 * A layer that hides itself with GONE when showLeftView is called, exposing the views beneath.
 */
package com.tornelin.uri;

import android.content.Context;
import android.view.View;

//SlidingMenu的滑动层：showLeftView时让开，露出下面的左侧视图
public class SlidingView extends View {

	public SlidingView(Context context) {
		super(context);
	}

	public void showLeftView() {
		setVisibility(View.GONE);
	}
}
