/*
 * Moves the goods pager to the tapped tab and records it as the current page. When the page
 * actually changes, the pager also calls onPageSelected, which sets the tab highlight.
 */
package com.valnorix.circle.goods.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView;

class GoodsTabClickListener implements HomeTabView.OnTabSelectListener {

    final GoodsListActivity activity;

    GoodsTabClickListener(GoodsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position, View v) {
        activity.currentPage = position;
        activity.viewPager.setCurrentItem(position);
    }
}
