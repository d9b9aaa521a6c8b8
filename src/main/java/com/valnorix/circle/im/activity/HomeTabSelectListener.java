/*
 * Keeps IMRecentActivity's pager in step with the home tabs by recording the chosen position
 * before moving the pager to it.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView;

class HomeTabSelectListener implements HomeTabView.OnTabSelectListener {

    private final IMRecentActivity activity;

    HomeTabSelectListener(IMRecentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position, View tabView) {
        activity.currentPage = position;
        activity.viewPager.setCurrentItem(position);
    }

}
