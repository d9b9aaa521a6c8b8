/*
 * Starts paging in SelectGoodsActivity. When scrolling comes to rest with the last adapter
 * position visible, it calls loadGoods(false). Only the idle state is checked and onScroll is
 * ignored, so each stop at the bottom makes one call.
 */
package com.valnorix.circle.weiquan.activity;

import android.widget.AbsListView;

class SelectGoodsScrollListener implements AbsListView.OnScrollListener {
    final SelectGoodsActivity activity;

    SelectGoodsScrollListener(SelectGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            this.activity.loadGoods(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
