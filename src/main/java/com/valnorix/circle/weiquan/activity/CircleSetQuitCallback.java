/*
 * Handles the reply to leaving a circle from CircleSetActivity. Both outcomes clear
 * quitLock.showLoading and dismiss the dialog. A failure always shows a toast, falling back to
 * circle_quit_fail when the body has no message. A success toasts only a non-empty server message.
 * Only errorCode 0 sets RESULT_OK and then calls onBackPressed, so a non-zero code keeps the
 * settings screen open.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CircleSetQuitCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleSetActivity activity;

    CircleSetQuitCallback(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, ErrorResponse response, String json) {
        this.activity.quitLock.showLoading = false;

        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
        } else {
            CustomToast.makeToast(this.activity, R.string.circle_quit_fail, 2000).show();
        }

        this.activity.dismissDialog();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        this.activity.quitLock.showLoading = false;

        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
        }

        this.activity.dismissDialog();

        if (response != null && response.errorCode == 0) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.onBackPressed();
        }

    }
}
