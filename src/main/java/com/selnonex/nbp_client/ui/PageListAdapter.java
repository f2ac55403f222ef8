/*
 * Pager adapter over a fixed list of pre-built page views. Each page's object is the view itself,
 * added to the pager when shown and removed when destroyed.
 */
package com.selnonex.nbp_client.ui;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public final class PageListAdapter extends PagerAdapter {
	private List views;
	public PageListAdapter(List views) {
		this.views = views;
	}
	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.views.get(position), 0);
		// The view doubles as the page key, which is why isViewFromObject compares by identity.
		return this.views.get(position);
	}
	
	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Parcelable saveState() {
		return super.saveState();
	}
	
	/**
	 * The view is looked up by position rather than taken from object; both are the same view
	 * because instantiateItem returns it.
	 */
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	@Override
	public final int getCount() {
		return this.views.size();
	}
}
