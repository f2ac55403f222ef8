package com.selnonex.nbp_client.ui;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.af;
import android.view.View;

import java.util.List;

/**
 * Pager adapter over a fixed list of views. Position N is always views.get(N), and the page key is
 * the view itself.
 */
public final class PageListAdapter extends af {
	private List views;
	public PageListAdapter(List views) {
		this.views = views;
	}
	@Override
	public final Object a(View container, int position) {
		((ViewPager) container).addView((View) this.views.get(position), 0);
		return this.views.get(position);
	}
	
	@Override
	public final void a(Parcelable state, ClassLoader loader) {
		super.a(state, loader);
	}
	
	/**
	 * Matches only when the key is that same view object.
	 */
	@Override
	public final boolean a(View view, Object object) {
		return view == object;
	}

	@Override
	public final Parcelable b() {
		return super.b();
	}
	
	@Override
	public final void b(View container, int position) {
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	@Override
	public final int c() {
		return this.views.size();
	}
}
