/*
 * Feeds a ViewPager pages taken directly from a list of already-built views, using each view
 * itself as its page key.
 */
package com.bradaria.yishengjun.utils;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> viewList = null;
	/**
	 * Creates an empty list on first use so the count is 0 rather than failing when no list was
	 * set.
	 */
	public List<View> getViewList() {
		if(viewList == null)
			viewList = new ArrayList<View>();
		return viewList;
	}
	
	/**
	 * Notifying makes the pager query the count and pages again after the list is replaced.
	 */
	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return getViewList().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity check matches a page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(getViewList().get(position), 0);
		return getViewList().get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Skips removal when the position no longer exists, e.g. after a shorter list replaced the
		// old one.
		if (position > getViewList().size() - 1)
			return;
		((ViewPager) container).removeView(getViewList().get(position));
	}

}
