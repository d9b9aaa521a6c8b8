/*
 * Handles the reply to GoodsSaleAdapter.deleteGoods. Every path first hides the fragment's loading
 * view. On errorCode 0 it removes the item from the adapter's goods list, clears the selection,
 * resets the row's option button and refreshes the list. It then has the activity reload its
 * off-shelf goods and lower the sale count by one.
 */
package com.valnorix.circle.supplier.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.response.ErrorResponse;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;

class AdapterDeleteGoodsCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    final GoodsSaleAdapter.ViewHolder holder;

    AdapterDeleteGoodsCallback(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods,
            GoodsSaleAdapter.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.goods = goods;
        this.holder = holder;
    }

    @Override
    public void onFailure(int statusCode, ErrorResponse errorResponse, String rawData) {
        // Takes down the state view that deleteGoods put up before sending the request.
        adapter.fragment.getLoadingView().hideStateView();
        CustomToast.makeToast(adapter.context, "删除失败!", 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        adapter.fragment.getLoadingView().hideStateView();
        // Any nonzero errorCode is handled like onFailure, with the same fixed failure toast.
        if (response.errorCode == 0) {
            CustomToast.makeToast(adapter.context, "删除成功!", 2000).show();
            adapter.goods.remove(goods);
            // Cleared after the removal because later items move up one position, so a kept index
            // would expand another row.
            adapter.selectedPositions.clear();
            adapter.resetOptionButton(holder);
            adapter.notifyDataSetChanged();
            ((SupplierGoodsListActivity)adapter.context).refreshOffShelfGoods();
            ((SupplierGoodsListActivity)adapter.context).changeSaleCount(-1);
        } else {
            CustomToast.makeToast(adapter.context, "删除失败!", 2000).show();
        }
    }

}
