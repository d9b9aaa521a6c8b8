/*
 * Scroll listener that asks ShareToSinaWeiboActivity to load the next page of friends once
 * scrolling stops with the last row visible.
 */
package com.valnorix.circle.share.activity;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
  final ShareToSinaWeiboActivity activity;

  LoadMoreScrollListener(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // getCount() - 1 is the last adapter position, so in a list of 20 rows this fires when row 19
    // is visible at rest.
    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
      activity.loadFriends();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }
}
