/*
 * Handles the reply to OffShelfAdapter's delete request. Every path hides the owning fragment's
 * loading view. On errorCode 0 it removes the item from goodsList, clears the selection, resets
 * the row's option button and refreshes the list. Failure or a nonzero code shows a fixed failure
 * toast.
 */
package com.valnorix.circle.supplier.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.response.ErrorResponse;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;

class FragmentDeleteGoodsCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final OffShelfAdapter fragment;
    final GoodsListResponse.GoodsItem goods;
    final OffShelfAdapter.ViewHolder holder;

    FragmentDeleteGoodsCallback(OffShelfAdapter fragment, GoodsListResponse.GoodsItem goods, OffShelfAdapter.ViewHolder holder) {
        this.fragment = fragment;
        this.goods = goods;
        this.holder = holder;
    }

    @Override
    public void onFailure(int statusCode, ErrorResponse errorResponse, String rawData) {
        fragment.fragment.getLoadingView().hideStateView();
        CustomToast.makeToast(fragment.context, "删除失败!", 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        fragment.fragment.getLoadingView().hideStateView();
        // Only errorCode 0 counts as success; any other value gets the same toast as onFailure.
        if (response.errorCode == 0) {
            CustomToast.makeToast(fragment.context, "删除成功!", 2000).show();
            fragment.goodsList.remove(goods);
            // Cleared after the removal because later positions shift down by one, so a kept index
            // would expand the wrong row.
            fragment.selectedPositions.clear();
            fragment.resetOptionButton(holder);
            // After the list refresh, the activity reloads its off-shelf goods and lowers the
            // off-shelf count by one, not the sale count.
            fragment.notifyDataSetChanged();
            ((SupplierGoodsListActivity)fragment.context).refreshOffShelfGoods();
            ((SupplierGoodsListActivity)fragment.context).changeOffCount(-1);
        } else {
            CustomToast.makeToast(fragment.context, "删除失败!", 2000).show();
        }
    }

}
