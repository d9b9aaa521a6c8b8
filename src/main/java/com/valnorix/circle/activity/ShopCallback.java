/*
 * Reports a shop request to the home activity. A failure shows the server message at once. Success
 * with error code 0 schedules a ShopRefreshTask 1000 ms later on the activity's handler.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.shop.model.ShopInfo;
import com.valnorix.circle.views.CustomToast;

class ShopCallback extends ResponseCallback<ShopInfo> {
    final HomeActivity activity;

    ShopCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override // com.valnorix.circle.api.ResponseCallback
    public void onFailure(int code, ShopInfo data, String msg) {
        CustomToast.makeToast(this.activity, msg, 2000).show();
    }

    @Override // com.valnorix.circle.api.ResponseCallback
    public void onSuccess(ShopInfo data) {
        // Null data or a non-zero error code does nothing and shows no message.
        if (data != null && data.errorCode == 0) {
            this.activity.handler.postDelayed(new ShopRefreshTask(this,data), 1000);
        }
    }
}
