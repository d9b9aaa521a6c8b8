/*
 * Requests the next hot-list page with loadData(false) when scrolling comes to rest.
 */
package com.valnorix.circle.weiquan.fragment;

import android.widget.AbsListView;

class HotScrollListener implements AbsListView.OnScrollListener {
    
    final CircleHotFragment hotFragment;

    HotScrollListener(CircleHotFragment outer) {
        hotFragment = outer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount() - 1 is the last position, so this fires only when the final row is at
            // least partly on screen.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                hotFragment.loadData(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
}
