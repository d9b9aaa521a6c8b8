/*
 * Settles a push-setting change on CircleSetActivity. Both outcomes clear pushLock.showLoading,
 * toast any server message and dismiss the dialog. Only a body with errorCode 0 flips
 * circleInfo.pushStatus between 0 and 1 and sets RESULT_OK. A failure, a null body or a non-zero
 * code inverts msgCheckBox's current checked state instead.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CircleSetPushCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleSetActivity activity;

    CircleSetPushCallback(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, ErrorResponse response, String json) {
        this.activity.pushLock.showLoading = false;
        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
        }

        // pushStatus is left unchanged here, so inverting the checkbox is the only state change a
        // failure makes.
        this.activity.msgCheckBox.setChecked(!activity.msgCheckBox.isChecked());
        this.activity.dismissDialog();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        this.activity.pushLock.showLoading = false;
        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(this.activity, response.message, 2000).show();
        }

        this.activity.dismissDialog();

        if (response != null && response.errorCode == 0) {
            // The saved status is the one alterPushStatus derives the next tap's status from.
            this.activity.circleInfo.pushStatus = this.activity.circleInfo.pushStatus == 0 ? 1 : 0;
            this.activity.setResult(Activity.RESULT_OK);
        } else {
            this.activity.msgCheckBox.setChecked(!activity.msgCheckBox.isChecked());
        }
    }
}
