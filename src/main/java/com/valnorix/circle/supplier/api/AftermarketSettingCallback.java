/*
 * Receives the reply to FenxiaoApi.saveAftermarketSetting and reposts any non-null reply on
 * EventBus under "update_sp_aftermarket_info". Failures produce no message and no event.
 */
package com.valnorix.circle.supplier.api;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ShopSettingResponse;
import com.valnorix.circle.util.EventBus;

class AftermarketSettingCallback extends ApiClient.ResponseCallback<ShopSettingResponse> {
    final FenxiaoApi api;

    AftermarketSettingCallback(FenxiaoApi api) {
        this.api = api;
    }

    @Override
    public void onSuccess(ShopSettingResponse response) {
        // Only a null reply is filtered out; a reply whose data is null is still posted.
        if (response != null) {
            EventBus.post("update_sp_aftermarket_info", response);
        }
    }

    @Override
    public void onFailure(int code, ShopSettingResponse result, String msg) {}
}
