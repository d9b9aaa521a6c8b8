/*
 * Retry hook of the loading view: it calls loadData(true), which resets paging and the end-of-list
 * mark and reloads from the first page.
 */
package com.valnorix.circle.supplier.fragment;

import com.valnorix.circle.views.LoadingView;

class OffShelfRetryListener implements LoadingView.RetryListener {
    final SupplierGoodsOffShelfFragment fragment;

    OffShelfRetryListener(SupplierGoodsOffShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.loadData(true);
    }
}
