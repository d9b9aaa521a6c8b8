/*
 * Handles the reply to saving the proxy conditions. The activity's progress dialog is closed on
 * every outcome, and the screen is finished only when the reply carries error code 0.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ErrorResponse;
import com.valnorix.circle.views.CustomToast;

class ConditionSaveCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    ConditionSaveCallback(SupplierProxyConditionActivity supplierProxyConditionActivity) {
        this.activity = supplierProxyConditionActivity;
    }

    @Override
    public void onFailure(int i, ErrorResponse errorResponse, String str) {
        this.activity.dismissDialog();
    }

    @Override
    public void onSuccess(ErrorResponse errorResponse) {
        this.activity.dismissDialog();
        // A null reply only closes the dialog and shows no toast; a non-zero code shows the
        // server's error text and keeps the screen open for further edits.
        if (errorResponse == null || errorResponse.errorCode != 0) {
            if (errorResponse != null) {
                CustomToast.makeToast(this.activity, errorResponse.error, 2000).show();
            }
            return;
        }
        // On success the data field holds the text to show.
        CustomToast.makeToast(this.activity, errorResponse.data, 2000).show();
        this.activity.finish();
    }

    final SupplierProxyConditionActivity activity;
}
