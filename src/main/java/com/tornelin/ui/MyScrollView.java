/*
 * ScrollView that forwards the new vertical offset of every scroll change to one optional
 * listener.
 */
package com.tornelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

//能回调滚动位置的ScrollView
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only t, the new top offset, is passed; horizontal and old positions are dropped, and
			// super has already run.
			onScrollListener.onScroll(t);
		}
	}
}
