/*
 * Retry hook for the loading view: it keeps the four chat-setup arguments given at construction
 * and, each time the loading view fires a retry, passes them unchanged to loadImInit on the same
 * ImActivity.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.views.LoadingView;

class ImActivityCallback implements LoadingView.RetryListener {
    final ImActivity activity;
    final String serviceType;
    final String shopId;
    final String tbTid;
    final String orderId;

    ImActivityCallback(ImActivity imActivity, String serviceType, String shopId, String tbTid, String orderId) {
        this.activity = imActivity;
        this.serviceType = serviceType;
        this.shopId = shopId;
        this.tbTid = tbTid;
        this.orderId = orderId;
    }

    @Override
    public void onRetry() {
        this.activity.loadImInit(this.serviceType, this.shopId, this.tbTid, this.orderId);
    }
}
