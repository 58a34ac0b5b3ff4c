/*
 * Serves a caller-supplied list of views to a ViewPager, one page per view, adding each view to
 * the pager when it is needed and removing the same object when it is released.
 */
package com.elterel.finhelpers.base.client.business.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views (guide pages, banners).
 */
public class GuidePagerAdapter extends PagerAdapter {

	protected final List<View> views;

	public GuidePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so it has to be removed in destroyItem before the pager
		// can instantiate that position again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
