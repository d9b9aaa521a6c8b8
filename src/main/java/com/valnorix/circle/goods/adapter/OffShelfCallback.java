/*
 * Handles the result of setting status 2 on a mark 0 item. On success it removes the item, clears
 * the open panel and updates the hosting GoodsListActivity; otherwise it hides the loading view
 * and shows a toast.
 */
package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

/**
 * Callback for Off-shelf
 */
class OffShelfCallback extends ResponseCallback<ErrorResponse> {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    final GoodsSaleAdapter.GoodsViewHolder holder;
    
    OffShelfCallback(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods,
            GoodsSaleAdapter.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.goods = goods;
        this.holder = holder;
    }
    
    @Override
    public void onFailure(int code, ErrorResponse o, String body) {
        // A request failure shows the fixed off-shelf failure text.
        adapter.fragment.getLoadingView().hideStateView();
        CustomToast.makeToast(adapter.context, "下架失败!", 2000).show();
    }
    
    @Override
    public void onSuccess(ErrorResponse response) {
        adapter.fragment.getLoadingView().hideStateView();
        // errorCode 0 is success. Removal shifts later positions, so the stored selection is
        // cleared before the list is redrawn.
        if (response.errorCode == 0) {
            CustomToast.makeToast(adapter.context, "下架成功!", 2000).show();
            adapter.goods.remove(goods);
            adapter.selectedPositions.clear();
            adapter.collapseOptions(holder);
            adapter.notifyDataSetChanged();
            ((GoodsListActivity) adapter.context).refreshOffShelfGoods();
            ((GoodsListActivity) adapter.context).changeSaleCount(-1);
        } else {
            // A non-zero code shows the server's message instead of the fixed failure text.
            CustomToast.makeToast(adapter.context, response.message, 2000).show();
        }
    }
}
