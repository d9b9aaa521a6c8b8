/*
 * Stores the goods list from a goods-list response in the home activity, where the QR share option
 * reads it. A failure or an empty response leaves the previous list in place.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.response.GoodsListResponse;

class ShopInfoCallback extends ApiClient.ResponseCallback<GoodsListResponse> {

    final HomeActivity home;

    ShopInfoCallback(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void onFailure(int retry, GoodsListResponse errData, String errMessage) {
    }

    @Override
    public void onSuccess(GoodsListResponse data) {
        if (null != data && null != data.data && null != data.data.list) {

            home.goodsList = data.data.list;
        }
    }
}
