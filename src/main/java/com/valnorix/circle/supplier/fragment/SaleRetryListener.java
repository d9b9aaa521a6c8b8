/*
 * Retry hook of the sale loading view: it calls loadData(true), which resets paging and the
 * end-of-list mark and reloads from the first page.
 */
package com.valnorix.circle.supplier.fragment;

import com.valnorix.circle.views.LoadingView;

class SaleRetryListener implements LoadingView.RetryListener {
    final SupplierGoodsSaleFragment fragment;

    SaleRetryListener(SupplierGoodsSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.loadData(true);
    }
}
