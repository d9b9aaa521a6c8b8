/*
 * Receives the result of a delete request for an item with mark 0. On success it removes the item
 * from the adapter's list and updates the hosting GoodsListActivity; any failure hides the loading
 * view and shows a toast.
 */
package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.ErrorResponse;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Callback for delete
 */
class DeleteGoodsCallback extends ResponseCallback<ErrorResponse> {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    final GoodsSaleAdapter.GoodsViewHolder holder;
    
    DeleteGoodsCallback(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods,
            GoodsSaleAdapter.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.goods = goods;
        this.holder = holder;
    }
    
    @Override
    public void onFailure(int code, ErrorResponse o, String body) {
        adapter.fragment.getLoadingView().hideStateView();
        CustomToast.makeToast(adapter.context, "删除失败!", 2000).show();
    }
    
    @Override
    public void onSuccess(ErrorResponse response) {
        adapter.fragment.getLoadingView().hideStateView();
        // Success means errorCode 0; any other code is treated as a failed delete.
        if (response.errorCode == 0) {
            CustomToast.makeToast(adapter.context, "删除成功!", 2000).show();
            adapter.goods.remove(goods);
            // Removing an item shifts the positions after it, so the saved open position is
            // cleared rather than left pointing at another row.
            adapter.selectedPositions.clear();
            adapter.collapseOptions(holder);
            adapter.notifyDataSetChanged();
            ((GoodsListActivity) adapter.context).refreshOffShelfGoods();
            ((GoodsListActivity) adapter.context).changeSaleCount(-1);
        } else {
            CustomToast.makeToast(adapter.context, "删除失败!", 2000).show();
        }
    }
}
