/*
 * Retry handler for the template list's loading wrapper that restarts the list with a full refresh
 * from page 1, which also clears the end-of-data flag.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.views.LoadingView;

class TemplateRetryListener implements LoadingView.RetryListener {
    final SupplierProxyTemplateActivity activity;

    TemplateRetryListener(SupplierProxyTemplateActivity supplierProxyTemplateActivity) {
        this.activity = supplierProxyTemplateActivity;
    }

    @Override
    public void onRetry() {
        this.activity.getData(true);
    }
}
