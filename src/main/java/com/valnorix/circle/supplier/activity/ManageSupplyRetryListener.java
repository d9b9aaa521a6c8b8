package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.views.LoadingView;

/**
 * Keeps the title and message given to the failed load, so retry repeats it with the same
 * arguments.
 */
class ManageSupplyRetryListener implements LoadingView.RetryListener {
    final ManageSupplyActivity activity;
    final String title;
    final String message;

    ManageSupplyRetryListener(ManageSupplyActivity manageSupplyActivity, String str, String str1) {
        this.activity = manageSupplyActivity;
        this.title = str;
        this.message = str1;
    }

    @Override
    public void onRetry() {
        this.activity.loadGoodsDetail(this.title, this.message);
    }
}
