/*
 * Handles the goods detail load for CircleGoodsReleaseActivity. A failure, a null response, a
 * non-zero error code or missing data leave the LoadingView in its empty state. Otherwise it shows
 * the content and builds the views from the response.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse;

class GoodsReleaseCallback2 extends ApiClient.ResponseCallback<GoodsDetailResponse> {
	final LoadingView loadingView;
	final CircleGoodsReleaseActivity activity;

	GoodsReleaseCallback2(CircleGoodsReleaseActivity activity, LoadingView loadingView){
		this.activity = activity;
		this.loadingView = loadingView;
	}

	@Override
	public void onFailure(int code, GoodsDetailResponse errorDesc, String s) {
		loadingView.showEmpty();
	}

	@Override
	public void onSuccess(GoodsDetailResponse result) {
		if(result == null || result.errorCode != 0 || result.data == null){
			loadingView.showEmpty();
			return;
		}
		
		loadingView.showContent();
		activity.initViews(result);
		// SKU and freight setup runs only when the freight list has at least one entry; with none,
		// initSku is skipped too and skuItems and freightItems keep their previous values.
		if(result.data.freightList != null && result.data.freightList.size() > 0){
			activity.freightItems = result.data.freightList;
			activity.skuItems = result.data.sku;
			activity.initSku(result.data.sku);
			activity.initFreight(result.data.freightList);
		}
	}
}
