/*
 * Tab bar listener of GoodsManageActivity. It stores the tapped index in currentPage and moves
 * viewPager to it.
 */
package com.valnorix.circle.goods.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView;

/**
 * 点击标签切换到对应的商品列表页。
 */
class TabClickListener implements HomeTabView.OnTabSelectListener {
    final GoodsManageActivity activity;

    TabClickListener(GoodsManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position, View v) {
        // The same index drives both the tab and the pager, so the tab order must match the
        // pager's page order.
        activity.currentPage = position;
        activity.viewPager.setCurrentItem(position);
    }
}
