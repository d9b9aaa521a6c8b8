/*
 * Handles the reply to an action on the user manager list. The progress dialog is closed and the
 * server's text is shown. On error code 0 the edit toggle is turned off and the list is reloaded.
 */
package com.valnorix.circle.supplier.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.StatusResponse;
import com.valnorix.circle.views.CustomToast;

class SpUserActionCallback extends ApiClient.ResponseCallback<StatusResponse> {
    SpUserActionCallback(NewSpUsermanagerActivity newSpUsermanagerActivity) {
        this.activity = newSpUsermanagerActivity;
    }

    @Override
    public void onFailure(int i, StatusResponse statusResponse, String str) {
        this.activity.dismissDialog();
        CustomToast.showToast(this.activity, statusResponse.error);
    }

    @Override
    public void onSuccess(StatusResponse statusResponse) {
        this.activity.dismissDialog();
        // A reply with empty data shows nothing and leaves edit mode on, even if its code is 0.
        if (statusResponse != null && !TextUtils.isEmpty(statusResponse.data)) {
            CustomToast.showToast(this.activity, statusResponse.data);
            if (statusResponse.errorCode == 0) {
                this.activity.btn_edit.setChecked(false);
                this.activity.onRefresh();
            }
        }
    }

    final NewSpUsermanagerActivity activity;
}
