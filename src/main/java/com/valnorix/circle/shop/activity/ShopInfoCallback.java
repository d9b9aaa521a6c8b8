/*
 * Stores the list from a successful goods-list response in ShopSettingActivity.goodsList. A
 * failure, a null response, null data or a null list leaves the previous list in place.
 */
package com.valnorix.circle.shop.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.goods.response.GoodsListResponse;

class ShopInfoCallback extends ResponseCallback<GoodsListResponse> {
    final ShopSettingActivity activity;

    ShopInfoCallback(ShopSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, GoodsListResponse response, String errorMessage) {

    }

    @Override
    public void onSuccess(final GoodsListResponse response) {
        if (response != null && response.data != null) {
            if (response.data.list != null) {
                activity.goodsList = response.data.list;
            }
        }
    }
}
