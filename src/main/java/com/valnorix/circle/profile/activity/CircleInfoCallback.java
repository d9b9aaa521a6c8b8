/*
 * Finishes SettingActivity's circle info update request. Both outcomes clear the request gate's
 * loading flag and close the dialog before any message is shown.
 */
package com.valnorix.circle.profile.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CircleInfoCallback extends ApiClient.ResponseCallback<ErrorResponse> {

    final SettingActivity activity;

    CircleInfoCallback(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, ErrorResponse error, String raw) {
        LogUtil.logDebug("CircleSetActivity", "updateCircleInfo onException:");
        // The flag is reset first, so the gate no longer treats a load as in progress even when no
        // toast follows.
        activity.requestGate.showLoading = false;
        activity.dismissDialog();
        // A failure with no body, or with an empty message, just closes the dialog.
        if (error != null && !TextUtils.isEmpty(error.message)) {
            CustomToast.makeToast(activity, error.message, 2000).show();
        }
    }

    @Override
    public void onSuccess(ErrorResponse data) {
        LogUtil.logDebug("CircleSetActivity", "updateCircleInfo onComplete:");
        activity.requestGate.showLoading = false;
        activity.dismissDialog();
        // The toast and the user info broadcast both depend on a non-empty message. A success
        // reply without one only closes the dialog.
        if (data != null && !TextUtils.isEmpty(data.message)) {
            CustomToast.makeToast(activity, data.message, 2000).show();
            Intent updateUserInfo = new Intent("com.valnorix.circle.action.updata_uer_info");
            activity.sendBroadcast(updateUserInfo);
        }
    }
}
