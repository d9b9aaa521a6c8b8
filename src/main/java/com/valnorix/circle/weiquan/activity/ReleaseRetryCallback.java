/*
 * Retry listener for the release screen's loading view that reloads the goods detail for the id
 * captured at construction.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.views.LoadingView.RetryListener;

class ReleaseRetryCallback implements RetryListener {
	final CircleGoodsReleaseActivity activity;
	final String goodsId;
	
	ReleaseRetryCallback(CircleGoodsReleaseActivity activity, String goodsId) {
		this.activity = activity;
		this.goodsId = goodsId;
	}
	
	@Override
	public void onRetry() {
		activity.loadGoodsDetail(goodsId);
	}
}
