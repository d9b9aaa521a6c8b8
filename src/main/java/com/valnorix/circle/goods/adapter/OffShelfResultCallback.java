/*
 * Handles the result of the status 2 update sent for a mark 1 item. Its success steps match
 * OffShelfCallback, but it uses a different response type.
 */
package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.goods.response.ResponseWithCode;
import com.valnorix.circle.views.CustomToast;

class OffShelfResultCallback extends ResponseCallback<ResponseWithCode> {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    final GoodsSaleAdapter.GoodsViewHolder holder;
    
    OffShelfResultCallback(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods,
            GoodsSaleAdapter.GoodsViewHolder holder) {
        this.adapter = adapter;
        this.goods = goods;
        this.holder = holder;
    }
    
    @Override
    public void onFailure(int code, ResponseWithCode o, String body) {
        adapter.fragment.getLoadingView().hideStateView();
        CustomToast.makeToast(adapter.context, "下架失败!", 2000).show();
    }
    
    @Override
    public void onSuccess(ResponseWithCode response) {
        adapter.fragment.getLoadingView().hideStateView();
        // Success needs a non-null response whose data.code is 1; both failure paths show the same
        // fixed text.
        if (response != null && response.data.code == 1) {
            CustomToast.makeToast(adapter.context, "下架成功!", 2000).show();
            adapter.goods.remove(goods);
            // Clearing the selection and collapsing this holder before notifying makes every row
            // rebind with its panel closed. The activity then refreshes its off-shelf list and
            // lowers the sale count by one.
            adapter.selectedPositions.clear();
            adapter.collapseOptions(holder);
            adapter.notifyDataSetChanged();
            ((GoodsListActivity) adapter.context).refreshOffShelfGoods();
            ((GoodsListActivity) adapter.context).changeSaleCount(-1);
        } else {
            CustomToast.makeToast(adapter.context, "下架失败!", 2000).show();
        }
    }

}
