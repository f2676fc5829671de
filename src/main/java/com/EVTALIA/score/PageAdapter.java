/*
 * Serves a list of prebuilt page views to a ViewPager. The key object for each page is the view
 * itself, which is added to the container when created and removed when destroyed.
 */
package com.EVTALIA.score;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class PageAdapter extends PagerAdapter {
	private List views;

	PageAdapter(ScoreActivity activity, List views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity check works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
