/*
 * Receives the reply to FenxiaoApi.fetchAftermarket. A reply that carries data goes out on
 * EventBus under "sp_aftermarket_info". A failure message is passed to ShowMessageRunnable, which
 * runs on this activity's UI thread.
 */
package com.valnorix.circle.supplier.api;

import android.app.Activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ShopSettingResponse;
import com.valnorix.circle.util.EventBus;

/**
 * Result handler for the aftersales fetch. Success is broadcast through EventBus, and the
 * failure message is toasted.
 */
class AftermarketInfoCallback extends ApiClient.ResponseCallback<ShopSettingResponse> {
    final Activity activity;
    final FenxiaoApi api;

    AftermarketInfoCallback(FenxiaoApi api, Activity activity) {
        this.api = api;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final ShopSettingResponse response) {
        // A null reply, or one whose data is null, is dropped, so subscribers never get an empty
        // payload.
        if (response != null && response.data != null) {
            EventBus.post("sp_aftermarket_info", response);
        }
    }

    @Override
    public void onFailure(int code, ShopSettingResponse result, final String message) {

        activity.runOnUiThread(new ShowMessageRunnable(this, message));
    }

}
