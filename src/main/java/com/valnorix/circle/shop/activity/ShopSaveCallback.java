/*
 * Reports the result of saving shop settings. A failure toasts the error message. A success toasts
 * the server message and, 1000 ms later through the activity's handler, runs RefreshTask to reload
 * shop info.
 */
package com.valnorix.circle.shop.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.shop.model.ShopInfo;
import com.valnorix.circle.views.CustomToast;

class ShopSaveCallback extends ResponseCallback<ShopInfo> {
    final ShopSettingActivity activity;

    ShopSaveCallback(final ShopSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, ShopInfo shopInfo, String errorMessage) {
        CustomToast.makeToast(activity, errorMessage, 2000).show();
    }

    @Override
    public void onSuccess(ShopInfo shopInfo) {
        if (shopInfo != null) {
            // 更新数据
            CustomToast.makeToast(activity, shopInfo.message, 2000).show();
            activity.handler.postDelayed(new RefreshTask(this), 1000);
        }
    }
}
