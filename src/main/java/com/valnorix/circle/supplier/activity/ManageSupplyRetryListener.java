package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.views.LoadingView;

/**
 * Keeps the twitter id and goods id given to the failed load, so retry repeats it with the same
 * arguments.
 */
class ManageSupplyRetryListener implements LoadingView.RetryListener {
    final ManageSupplyActivity activity;
    final String twitterId;
    final String goodsId;

    ManageSupplyRetryListener(ManageSupplyActivity manageSupplyActivity, String twitterId, String goodsId) {
        this.activity = manageSupplyActivity;
        this.twitterId = twitterId;
        this.goodsId = goodsId;
    }

    @Override
    public void onRetry() {
        this.activity.loadGoodsDetail(this.twitterId, this.goodsId);
    }
}
