/*
 * When scrolling stops at the first row while firstLoad is set, shows the history container and
 * asks the session manager for older messages. Any other idle stop hides that container.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    
    final CircleListFragment listFragment;

    ListScrollListener(CircleListFragment outer) {
        listFragment = outer;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_IDLE:
                if (listFragment.chatList.getLastVisiblePosition() == listFragment.chatList.getCount() - 1) {
                }
                // ListLoadCallback clears firstLoad once history runs out, which ends these
                // requests.
                if (listFragment.chatList.getFirstVisiblePosition() == 0 && listFragment.firstLoad) {
                    listFragment.itemContainer.setVisibility(View.VISIBLE);
                    listFragment.sessionManager.loadHistory();
                } else {
                    listFragment.itemContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
