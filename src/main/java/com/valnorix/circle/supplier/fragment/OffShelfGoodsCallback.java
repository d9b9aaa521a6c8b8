/*
 * Handles the reply to one off-shelf page request sent by loadData, working through the fragment's
 * shared pageState. The flag showError marks a reset load, whose first reply must drop old rows
 * and stop pull-to-refresh. The flag cache marks the end of data, and retryCount is the paging
 * argument for the next request. The flag showLoading is cleared last, so loadData may send again.
 * A success appends the page to goodsList, then refreshes the adapter and the host activity's
 * off-shelf count.
 */
package com.valnorix.circle.supplier.fragment;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.model.GoodsListResponse;

class OffShelfGoodsCallback extends ApiClient.ResponseCallback<GoodsListResponse> {
    final SupplierGoodsOffShelfFragment fragment;

    OffShelfGoodsCallback(SupplierGoodsOffShelfFragment fragment) {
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
            fragment.goodsList.clear();
            fragment.loadingView.showContent();
            fragment.refreshView.stopRefresh();
        }
        // A reply without data or items is taken as the end of the list, which the else branch
        // handles.
        if (data != null && data.data != null && data.data.items != null
                && data.data.items.size() >= 0) {
            ((SupplierGoodsListActivity) fragment.getActivity()).updateOffCount(data.data.total);
            fragment.title = data.result;
            fragment.goodsList.addAll(data.data.items);
            fragment.adapter.getSelectedPositions().clear();
            fragment.adapter.notifyDataSetChanged();
            fragment.pageState.retryCount++;
            // Example: with pageSize6 at 15, a page of 9 items sets cache, so scroll loads stop
            // and the footer swaps its loading text for the no-more text.
            if (data.data.items.size() < fragment.pageSize6) {
                fragment.pageState.cache = true;
                fragment.footerView.findViewById(R.id.text).setVisibility(View.GONE);
                fragment.footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
            }
        } else {
            fragment.pageState.cache = true;
            fragment.footerView.findViewById(R.id.text).setVisibility(View.GONE);
            fragment.footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
        }
        fragment.pageState.showLoading = false;
    }
}
