/*
 * Handles the response to saving labels in LabelTipActivty. Both outcomes first hide the loading
 * view's state overlay. Success returns the server's label list to the caller and closes the
 * screen, while any failure leaves the screen open and shows a toast.
 */
package com.valnorix.circle.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.LabelListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;

class LabelUpdateCallback extends ApiClient.ResponseCallback<LabelListResponse> {
    final LabelTipActivty activity;

    final LoadingView loadingView;

    LabelUpdateCallback(LabelTipActivty activity, LoadingView loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    @Override
    public void onFailure(int statusCode, LabelListResponse errorResponse, String rawData) {
        loadingView.hideStateView();
        CustomToast
                .makeToast(activity.getApplicationContext(),
                        R.string.im_labeltip_update_failed, 2000).show();
    }

    @Override
    public void onSuccess(LabelListResponse response) {
        loadingView.hideStateView();
        if (response != null && response.errorCode == 0) {
            // The caller receives the labels under the labels extra with RESULT_OK.
            activity.serverLabels = response.data;
            Intent intent = new Intent();
            intent.putExtra("labels", activity.serverLabels);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // The server message is shown when present; a null response or an empty message falls
            // back to the generic failure string.
            String msg = response != null ? response.message : null;
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.im_labeltip_update_failed);
            }
            CustomToast.makeToast(activity.getApplicationContext(), msg, 2000).show();
        }
    }
}
