/*
 * Handles the reply to a join request on a CircleDetailActivity, using the passed LoadingView and
 * showing toasts. onStart registers the request id with ApiClient and switches the loading view,
 * and both onFailure and onSuccess hide the state view before doing anything else. A success with
 * errorCode 0 calls the activity's scanMediaFile with its circleId when circle data is loaded,
 * then shows the server message if there is one.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CircleDetailJoinCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleDetailActivity activity;
    final LoadingView loading;

    CircleDetailJoinCallback(CircleDetailActivity activity, LoadingView loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onStart(long requestId) {
        ApiClient.registerRequest(requestId);
        loading.showNetworkError();
    }

    @Override
    public void onFailure(int status, ErrorResponse response, String errorMessage) {
        this.loading.hideStateView();

        // Fixed fallback text. It is replaced by the server message only when the body is present
        // and its message is non-empty.
        String message = "加入群圈失败";
        if (response != null && !TextUtils.isEmpty(response.message)) {
            message = response.message;
        }

        CustomToast.makeToast(this.activity, message, 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        this.loading.hideStateView();

        // A null body or any non-zero errorCode is handled like a failure, with the same fallback
        // rule for the toast text.
        if (response == null || response.errorCode != 0) {
            String message = "加入群圈失败";
            if (response != null && !TextUtils.isEmpty(response.message)) {
                message = response.message;
            }

            CustomToast.makeToast(this.activity, message, 2000).show();
            return;
        }

        if (this.activity.circleData != null && this.activity.circleData.data != null) {
            this.activity.scanMediaFile(this.activity.circleId);
        }

        if (!TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
        }
    }
}
