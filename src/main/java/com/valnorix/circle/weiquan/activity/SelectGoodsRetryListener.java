/*
 * Retry action for the empty view. It calls loadGoods(true) only while the activity has no goods;
 * once any goods are loaded, a retry does nothing.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.views.LoadingView;

class SelectGoodsRetryListener implements LoadingView.RetryListener {
    final SelectGoodsHandler handler;

    SelectGoodsRetryListener(SelectGoodsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRetry() {
        if (this.handler.activity.goods.size() == 0) {
            this.handler.activity.loadGoods(true);
        }
    }
}
