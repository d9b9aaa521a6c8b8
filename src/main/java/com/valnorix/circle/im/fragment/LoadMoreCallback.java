/*
 * Retry handler for a LoadingView that asks the fragment to request a recent-chat page again.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.views.LoadingView;

class LoadMoreCallback implements LoadingView.RetryListener {
    final RecentChatFragment fragment;

    LoadMoreCallback(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.loadRecentPage();
    }

}
