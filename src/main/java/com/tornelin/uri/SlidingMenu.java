/*
 * Layers a caller's view beneath a full-size SlidingView inside a RelativeLayout and forwards
 * showleftView to it.
 */
package com.tornelin.uri;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	
	private SlidingView mSlidingView;

	public SlidingMenu(Context context) {
		super(context);
		mSlidingView = new SlidingView(context);
		this.addView(mSlidingView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	
	@Override
	public void addView(View child) {
		// The one-argument addView is redirected so added children go beneath the sliding view;
		// the constructor uses the two-argument overload, so it is not affected.
		setLeftView(child);
	}


	public void setLeftView(View view) {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Inserting at the sliding view's index puts the new child earlier in drawing order,
		// keeping the sliding view on top; this three-argument overload is not overridden, so
		// there is no recursion.
		this.addView(view, indexOfChild(mSlidingView), layoutParams);
	}



	public void showleftView() {
		mSlidingView.showLeftView();
	}

}
