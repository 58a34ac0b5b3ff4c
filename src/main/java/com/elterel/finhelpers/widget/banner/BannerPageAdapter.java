/*
 * Feeds a ViewPager a practically endless row of pages built from a fixed list of views, handing
 * out the same view for every page that maps to it and moving it into the container each time a
 * page is created.
 */
package com.elterel.finhelpers.widget.banner;

import android.view.View;
import android.view.ViewGroup;

import com.elterel.finhelpers.base.client.business.guide.GuidePagerAdapter;

import java.util.List;

/**
 * The guide pager made endless: page n shows view n % getRealCount(), so the banner can keep
 * turning forward.
 */
public class BannerPageAdapter extends GuidePagerAdapter {

	public BannerPageAdapter(List<View> views) {
		super(views);
	}

	public int getRealCount() {
		return super.getCount();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the pager scroll forward almost without end. An empty list
		// reports zero pages, so instantiateItem is never asked for a page, which would otherwise
		// divide by zero in position % views.size().
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view shows up again every getRealCount() pages, so it may still sit at its old place.
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Left in place: the same view may already be showing a nearer page; instantiateItem moves it.
	}
}
