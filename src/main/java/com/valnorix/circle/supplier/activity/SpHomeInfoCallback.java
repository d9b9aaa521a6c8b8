/*
 * Fetches the shop info for the supplier home screen and opens the supplier dialog with it when
 * the reply's data code is 0. Otherwise a toast reports the failure.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ShopInfoResponse;
import com.valnorix.circle.views.CustomToast;

class SpHomeInfoCallback extends ApiClient.ResponseCallback<ShopInfoResponse> {
    SpHomeInfoCallback(SPHomeActivity sPHomeActivity) {
        this.activity = sPHomeActivity;
    }

    @Override
    public void onFailure(int i, ShopInfoResponse shopInfoResponse, String str) {
        CustomToast.makeToast(this.activity, "获取信息失败，请稍后重试", 2000).show();
    }

    @Override
    public void onSuccess(ShopInfoResponse shopInfoResponse) {
        if (shopInfoResponse == null || shopInfoResponse.data == null || shopInfoResponse.data.code != 0) {
            // When data is present, the server's own message is shown; when the reply or its data
            // is missing, a fixed fallback text is used.
            String message = (shopInfoResponse == null || shopInfoResponse.data == null) ? "获取信息失败，请稍后重试" : shopInfoResponse.data.message;
            CustomToast.makeToast(this.activity, message, 2000).show();
            return;
        }
        this.activity.showSupplierDialog(shopInfoResponse);
    }

    final SPHomeActivity activity;
}
