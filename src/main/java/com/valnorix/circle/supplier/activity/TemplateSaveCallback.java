/*
 * Handles the reply to adding, editing or deleting a proxy template. The progress dialog is closed
 * in every case. A success toast and finish follow error code 0, and any other reply shows the
 * server's info text when present.
 */
package com.valnorix.circle.supplier.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.GoodsResponse;
import com.valnorix.circle.views.CustomToast;

class TemplateSaveCallback extends ApiClient.ResponseCallback<GoodsResponse> {
    TemplateSaveCallback(AddOrEditProxyTemplateActivity addOrEditProxyTemplateActivity) {
        this.activity = addOrEditProxyTemplateActivity;
    }

    @Override
    public void onFailure(int i, GoodsResponse goodsResponse, String str) {
        this.activity.dismissDialog();
        // A failure without a message closes the dialog silently.
        if (goodsResponse != null && !TextUtils.isEmpty(goodsResponse.message)) {
            CustomToast.makeToast(this.activity, goodsResponse.message, 2000).show();
        }
    }

    @Override
    public void onSuccess(GoodsResponse goodsResponse) {
        // Only data.code 0 closes the editor; any other answer keeps it open.
        if (goodsResponse != null && goodsResponse.data != null && goodsResponse.data.errorCode == 0) {
            // The info text is shown in a toast before the editor finishes.
            CustomToast.makeToast(this.activity, goodsResponse.data.info, 2000).show();
            this.activity.dismissDialog();
            this.activity.finish();
        } else {
            this.activity.dismissDialog();
            // An empty info text gives no feedback, so the editor simply stays as it was.
            if (goodsResponse != null && goodsResponse.data != null && !TextUtils.isEmpty(goodsResponse.data.info)) {
                CustomToast.makeToast(this.activity, goodsResponse.data.info, 2000).show();
            }
        }
    }

    final AddOrEditProxyTemplateActivity activity;
}
