/*
 * Handles the shop-id reply for HomeActivity by setting isSupplier to true when the reply carries
 * a non-empty bshopId. An empty or missing id, or a failed request, leaves the flag as it was.
 */
package com.valnorix.circle.activity;

import android.text.TextUtils;

import com.valnorix.circle.activity.model.ShopIdResponse;
import com.valnorix.circle.api.ApiClient.ResponseCallback;

class HomeCallback extends ResponseCallback<ShopIdResponse> {

    final HomeActivity activity;

    HomeCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShopIdResponse response) {

        if (response != null && response.data != null) {
            String shopId = response.data.bshopId;
            if (!TextUtils.isEmpty(shopId)) {
                // Only ever set to true here, never reset to false.
                activity.isSupplier = true;

            }
        }
    }

    @Override
    public void onFailure(int errorCode, ShopIdResponse data, String msg) {

    }

}
