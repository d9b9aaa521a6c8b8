/*
 * Lets the loading view's retry action rerun the label request, which shows the loading state
 * again and registers a fresh callback.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.views.LoadingView;

class LabelLoadRetryListener implements LoadingView.RetryListener {
    final LabelTipActivty activity;

    LabelLoadRetryListener(LabelTipActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadLabels();
    }
}
