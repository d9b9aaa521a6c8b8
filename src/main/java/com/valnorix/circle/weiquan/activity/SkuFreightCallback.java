/*
 * Handles the freight template list request of CircleGoodsReleaseActivity. A non-empty list
 * replaces freightItems and rebuilds the freight views, while a failure, null data or an empty
 * list leaves the current freight setup untouched.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.TemplateListResponse;

class SkuFreightCallback extends ApiClient.ResponseCallback<TemplateListResponse>{
	final CircleGoodsReleaseActivity activity;

	SkuFreightCallback(CircleGoodsReleaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(int i, TemplateListResponse templateListResponse, String s) {
	}

	@Override
	public void onSuccess(TemplateListResponse result) {
		if(result == null || result.data == null || result.data.size() <= 0){
			return;
		}
		
		activity.freightItems = result.data;
		activity.initFreight(result.data);
	}
}
