/*
 * Loads older chat history when scrolling stops at the top. When the list comes to rest, ten more
 * messages are requested before the adapter's smallest message id. This happens only if the first
 * row is visible, more history exists and the network is up. Otherwise the history indicator is
 * hidden.
 */
package com.valnorix.circle.im.activity;

import android.view.View;
import android.widget.AbsListView;

import com.valnorix.circle.util.NetworkUtils;

class ImScrollListener implements AbsListView.OnScrollListener {

    private final ImActivity activity;

    ImScrollListener(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

            if (activity.chatList.getLastVisiblePosition() == (activity.chatList.getCount() - 1)) {
            }
            // Any one failed condition hides the indicator and skips the request. A list resting
            // anywhere but row 0 never loads.
            if (activity.chatList.getFirstVisiblePosition() != 0
                    || !activity.hasMoreHistory
                    || !NetworkUtils.isNetworkAvailable(activity)) {
                activity.historyContainer.setVisibility(View.GONE);
                break;
            }
            activity.historyContainer.setVisibility(View.VISIBLE);
            // The oldest loaded id is the cursor, so each request continues from where the
            // previous page ended.
            activity.imClient.loadHistory(activity.adapter.getMinMsgId(),
                    activity.adapter.getChatUserId(), "10", true, false);

            break;
        // Only the idle state does anything. Touch scrolling and flinging do not.
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
    
}
