/*
 * Keeps MessageCenterActivity's page index and view pager in step with the tab bar: the selected
 * tab index is stored as the current page and the pager moves to it. The hint view is unused.
 */
package com.valnorix.circle.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView.OnTabSelectListener;

class TabClickListener implements OnTabSelectListener {

    final MessageCenterActivity activity;

    TabClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void onTabSelected(int index, View hintView) {
        activity.currentPage = index;
        activity.viewPager.setCurrentItem(index);
    }

}
