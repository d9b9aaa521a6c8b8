/*
 * Retry handler for the LoadingView of CircleDetailActivity; a retry reruns activity.scanMediaFile
 * with the circle id captured when the listener was built.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.views.LoadingView;

class CircleDetailRetryListener implements LoadingView.RetryListener{
    final CircleDetailActivity activity;
    final String circleId;

    CircleDetailRetryListener(CircleDetailActivity activity, String circleId){
        this.activity = activity;
        this.circleId = circleId;
    }

    @Override
    public void onRetry() {
        activity.scanMediaFile(circleId);
    }
}
