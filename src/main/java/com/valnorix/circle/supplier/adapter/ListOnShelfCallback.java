/*
 * Handles the reply to a put-on-shelf request for an item in OffShelfAdapter. Every path hides the
 * owning fragment's loading view. On errorCode 0 it removes the item from goodsList, clears the
 * selection, resets the row and refreshes the list. It then has the activity reload its sale goods
 * and lower the off-shelf count by one.
 */
package com.valnorix.circle.supplier.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class ListOnShelfCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final OffShelfAdapter fragment;
    final GoodsListResponse.GoodsItem goods;
    final OffShelfAdapter.ViewHolder holder;

    ListOnShelfCallback(OffShelfAdapter fragment, GoodsListResponse.GoodsItem goods, OffShelfAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.goods = goods;
        this.holder = holder;
    }

    @Override
    public void onFailure(int statusCode, ErrorResponse errorResponse, String rawData) {
        fragment.fragment.getLoadingView().hideStateView();
        // onFailure shows a fixed message, while a reply with a nonzero errorCode shows the
        // server's message instead.
        CustomToast.makeToast(fragment.context, "上架失败!", 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        fragment.fragment.getLoadingView().hideStateView();
        if (response.errorCode == 0) {
            CustomToast.makeToast(fragment.context, "上架成功!", 2000).show();
            fragment.goodsList.remove(goods);
            // Cleared because removing the item shifts every later position down by one.
            fragment.selectedPositions.clear();
            fragment.resetOptionButton(holder);
            fragment.notifyDataSetChanged();
            ((SupplierGoodsListActivity)fragment.context).refreshSaleGoods();
            ((SupplierGoodsListActivity)fragment.context).changeOffCount(-1);
        } else {
            CustomToast.makeToast(fragment.context, response.message, 2000).show();
        }
    }

}
