/*
 * Pages in more conversations for the recent chat list when scrolling stops at the bottom. It
 * reads fragment.recentLoadState and calls back into the fragment to show the load-more footer and
 * request the next page.
 */
package com.valnorix.circle.im.fragment;

import android.widget.AbsListView;

class ChatListScrollListener implements AbsListView.OnScrollListener {
    final RecentChatFragment fragment;

    ChatListScrollListener(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible,
                         int total) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                // A load starts only when the last row is visible and both the enabled and cache
                // flags are false. For example, with 20 rows, a last visible position of 19
                // triggers a load.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) &&
                        !fragment.recentLoadState.enabled && !fragment.recentLoadState.cache) {
                    fragment.setLoadMoreVisible(true);
                    fragment.loadRecentPage();
                }

                if (view.getFirstVisiblePosition() == 0) {

                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }


}
