/*
 * Keeps CircleDetailActivity's tab bar in step with its ViewPager. Selecting a page selects the
 * matching tab and marks it current. Scroll offsets and scroll state are passed on so the tab bar
 * can follow a swipe.
 */
package com.valnorix.circle.weiquan.activity;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final CircleDetailActivity activity;

	TabPageChangeListener(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
		activity.tabBar.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.tabBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		activity.tabBar.onScrollStateChanged(state);
	}
}
