/*
 * Handles the reply to one on-sale page request sent by loadData, working through the fragment's
 * shared pageState. A reset load (showError) has its first reply drop old rows and stop
 * pull-to-refresh. A short or missing page sets cache to end scroll loading, and retryCount
 * advances the paging argument. A success also passes the total to the host activity's sale count
 * and to the fragment's arguments as total_num. The flag showLoading is cleared last, so the next
 * loadData can send.
 */
package com.valnorix.circle.supplier.fragment;

import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.model.GoodsListResponse;

class SaleGoodsCallback extends ApiClient.ResponseCallback<GoodsListResponse> {
    final SupplierGoodsSaleFragment fragment;

    SaleGoodsCallback(SupplierGoodsSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int resultCode, GoodsListResponse resposeData, String msg) {
        // A failed reset load keeps the old rows and only ends the refresh spinner.
        if (fragment.pageState.showError) {
            fragment.pageState.showError = false;
            fragment.refreshView.stopRefresh();
        }
        fragment.pageState.showLoading = false;
        // A failure switches to the empty state only when no goods are shown.
        if (fragment.goodsList.isEmpty()) {
            fragment.loadingView.showEmpty();
        }
    }

    @Override
    public void onSuccess(final GoodsListResponse data) {
        if (fragment.pageState.showError) {
            fragment.pageState.showError = false;
            fragment.loadingView.showContent();
            fragment.goodsList.clear();
            fragment.refreshView.stopRefresh();
        }
        // A reply without data or items is taken as the end of the list, which the else branch
        // handles.
        if (data != null && data.data != null && data.data.items != null && data.data.items.size() >= 0) {
            ((SupplierGoodsListActivity) fragment.getActivity()).updateSaleCount(data.data.total);
            Bundle bundle = new Bundle();
            bundle.putString("total_num", String.valueOf(data.data.total));
            // Adds total_num to the fragment's arguments (an active fragment cannot take new ones);
            // for example, a total of 42 is stored as "42".
            fragment.getArguments().putAll(bundle);
            fragment.title = data.result;
            fragment.goodsList.addAll(data.data.items);
            fragment.saleAdapter.getSelectedPositions().clear();
            fragment.saleAdapter.notifyDataSetChanged();
            fragment.pageState.retryCount++;
            // Example: with pageSize7 at 15, a page of 9 items sets cache, so scroll loads stop
            // and the footer shows its no-more text.
            if (data.data.items.size() < fragment.pageSize7) {
                fragment.pageState.cache = true;
                fragment.footerView.findViewById(R.id.text).setVisibility(View.GONE);
                fragment.footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
            }
        } else {
            fragment.pageState.cache = true;
            fragment.footerView.findViewById(R.id.text).setVisibility(View.GONE);
            fragment.footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
        }
        // Cleared only after the reply is applied, so scroll loads fired meanwhile are dropped by
        // loadData's guard.
        fragment.pageState.showLoading = false;
    }
}
