/*
 * Handles the reply to a circle-info update from CircleSetActivity and logs a debug line under the
 * CircleSetActivity tag for each outcome. Both paths clear coverLock.showLoading, dismiss the
 * dialog and then toast a non-empty server message.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CircleSetUpdateCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleSetActivity activity;

    CircleSetUpdateCallback(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, ErrorResponse response, String json) {
        LogUtil.logDebug("CircleSetActivity", "updateCircleInfo onException:");
        this.activity.coverLock.showLoading = false;
        this.activity.dismissDialog();

        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
        }
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        LogUtil.logDebug("CircleSetActivity", "updateCircleInfo onComplete:");
        this.activity.coverLock.showLoading = false;
        this.activity.dismissDialog();

        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
            // RESULT_OK depends only on a non-null body with a non-empty message. errorCode is not
            // read, so any such reply sets the result.
            this.activity.setResult(Activity.RESULT_OK);
        }
    }
}
