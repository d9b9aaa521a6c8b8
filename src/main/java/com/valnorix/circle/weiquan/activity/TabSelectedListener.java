/*
 * Tab bar listener that passes a tapped tab's position to activity.selectTab; the tapped view is
 * not used.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView;

class TabSelectedListener implements HomeTabView.OnTabSelectListener {
	final CircleDetailActivity activity;

	TabSelectedListener(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position, View view) {
		activity.selectTab(position);
	}
}
