/*
 * Retry hook that HotFragmentHandler installs after a network error; it calls loadData(true) only
 * while the hot list holds no items.
 */
package com.valnorix.circle.weiquan.fragment;

import com.valnorix.circle.views.LoadingView;

class HotRetryListener implements LoadingView.RetryListener {
    final HotFragmentHandler handler;

    HotRetryListener(HotFragmentHandler outer) {
        handler = outer;
    }

    @Override
    public void onRetry() {
        if (handler.hotFragment.items.size() == 0) {
            handler.hotFragment.loadData(true);
        }
    }
}
