/*
 * Loads circle details into CircleSetActivity. onStart registers the request id with ApiClient. A
 * success with errorCode 0 stores response.data in circleInfo before updateViews redraws from it.
 * Failures and non-zero codes change nothing and show no message.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;

class CircleSetInfoCallback extends ApiClient.ResponseCallback<CircleInfoResponse> {
    final CircleSetActivity activity;

    CircleSetInfoCallback(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, CircleInfoResponse response, String s) {
    }

    @Override
    public void onSuccess(CircleInfoResponse response) {
        if (response != null && response.errorCode == 0) {
            this.activity.circleInfo = response.data;
            this.activity.updateViews();
        }
    }

    @Override
    public void onStart(long requestId) {
        ApiClient.registerRequest(requestId);
    }
}
