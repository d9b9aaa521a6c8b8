/*
 * Handles the reply to publishing goods from the supply screen. A reply with error code 0, data
 * and a non-empty share URL stores the returned twitter id and finishes the screen with a result.
 * Any other reply shows a toast with the server message or a fixed fallback text, and the screen
 * stays open.
 */
package com.valnorix.circle.supplier.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ShareInfoResponse;

class PublishCallback extends ApiClient.ResponseCallback<ShareInfoResponse> {
    PublishCallback(ManageSupplyActivity manageSupplyActivity) {
        this.activity = manageSupplyActivity;
    }

    @Override
    public void onFailure(int statusCode, ShareInfoResponse shareInfoResponse, String rawBody) {
        this.activity.dismissDialog();
        // The fixed fallback text is used when the reply is null or its message is empty.
        String message = (shareInfoResponse == null || TextUtils.isEmpty(shareInfoResponse.message)) ? "商品发布失败" : shareInfoResponse.message;
        CustomToast.makeToast(this.activity.getApplicationContext(), message, 2000).show();
    }

    @Override
    public void onSuccess(ShareInfoResponse shareInfoResponse) {
        // A reply without a share URL counts as a failure even when its code is 0.
        if (shareInfoResponse == null || shareInfoResponse.errorCode != 0 || shareInfoResponse.data == null || TextUtils.isEmpty(shareInfoResponse.data.shareUrl)) {
            String message = (shareInfoResponse == null || TextUtils.isEmpty(shareInfoResponse.message)) ? "商品发布失败" : shareInfoResponse.message;
            CustomToast.makeToast(this.activity.getApplicationContext(), message, 2000).show();

        } else {
            this.activity.twitterId = shareInfoResponse.data.twitterId;
            // RESULT_OK tells the caller that publishing succeeded.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
        // The progress dialog is closed on both branches; in the success case this happens after
        // finish has been called.
        this.activity.dismissDialog();
    }

    final ManageSupplyActivity activity;
}
