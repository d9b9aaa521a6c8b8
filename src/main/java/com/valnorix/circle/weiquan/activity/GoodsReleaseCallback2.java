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
	public void onLoadError(int code, GoodsDetailResponse errorDesc, String s) {
		loadingView.showEmpty();
	}

	@Override
	public void onLoadSuccess(GoodsDetailResponse result) {
		// Binding needs errorCode 0 and non-null data; anything else shows the empty state.
		if(result == null || result.errorCode != 0 || result.data == null){
			loadingView.showEmpty();
			return;
		}
		
		loadingView.showContent();
		activity.bindGoodsDetail(result);
		// Sku and freight are set up only when the freight list is non-empty; otherwise both keep
		// their earlier values.
		if(result.data.freightList != null && result.data.freightList.size() > 0){
			activity.freightList = result.data.freightList;
			activity.skuInfo = result.data.skuInfo;
			activity.initSku(result.data.skuInfo);
			activity.initFreight(result.data.freightList);
		}
	}
}
