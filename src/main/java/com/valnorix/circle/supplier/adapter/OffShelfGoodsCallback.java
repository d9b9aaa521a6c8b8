/*
 * Handles the reply to GoodsSaleAdapter.offShelfGoods; its field named fragment holds that
 * adapter. Every path hides the loading view. On errorCode 0 it removes the item from the sale
 * list, clears the selection, resets the row's option button and refreshes the list. It then has
 * the activity reload its off-shelf goods and lower the sale count by one.
 */
package com.valnorix.circle.supplier.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class OffShelfGoodsCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final GoodsSaleAdapter fragment;
    final GoodsListResponse.GoodsItem goods;
    final GoodsSaleAdapter.ViewHolder holder;

    OffShelfGoodsCallback(GoodsSaleAdapter fragment, GoodsListResponse.GoodsItem goods, GoodsSaleAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.goods = goods;
        this.holder = holder;
    }

    @Override
    public void onFailure(int statusCode, ErrorResponse errorResponse, String rawData) {
        fragment.fragment.getLoadingView().hideStateView();
        // A failed request shows a fixed toast, whereas a reply with a nonzero errorCode shows
        // response.message.
        CustomToast.makeToast(fragment.context, "下架失败!", 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        fragment.fragment.getLoadingView().hideStateView();
        if (response.errorCode == 0) {
            CustomToast.makeToast(fragment.context, "下架成功!", 2000).show();
            fragment.goods.remove(goods);
            // Cleared because positions after the removed item shift down by one, so a kept index
            // would open the wrong row.
            fragment.selectedPositions.clear();
            fragment.resetOptionButton(holder);
            fragment.notifyDataSetChanged();
            ((SupplierGoodsListActivity)fragment.context).refreshOffShelfGoods();
            ((SupplierGoodsListActivity)fragment.context).changeSaleCount(-1);
        } else {
            CustomToast.makeToast(fragment.context, response.message, 2000).show();
        }
    }

}
