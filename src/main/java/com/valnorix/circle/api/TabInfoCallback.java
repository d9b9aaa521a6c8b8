/*
 * Receives the home icon info and posts it as get_tab_info_success when it is non-null; failures
 * and null responses post nothing.
 */
package com.valnorix.circle.api;

import com.valnorix.circle.activity.model.TabInfoResponse;
import com.valnorix.circle.util.EventBus;

/** 首页三个icon回调 */
class TabInfoCallback extends ApiClient.ResponseCallback<TabInfoResponse> {
	final HomeApi homeApi;

	TabInfoCallback(HomeApi homeApi) {
		this.homeApi = homeApi;
	}

	@Override
	public void onFailure(int statusCode, TabInfoResponse response,
			String responseString) {
	}

	@Override
	public void onSuccess(TabInfoResponse response) {
		if (response != null) {
			EventBus.post("get_tab_info_success", response);
		}
	}
}
