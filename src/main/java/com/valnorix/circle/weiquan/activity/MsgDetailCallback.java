/*
 * Handles the message detail reply, hiding the progress dialog either way. On failure it shows the
 * refresh layout. On a response it shows the detail list, hides the refresh layout, keeps the
 * result field as requestToken and binds the data when present.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.weiquan.model.FeedMessageResponse;

class MsgDetailCallback extends ResponseCallback<FeedMessageResponse>{
	final CircleMsgDetailActivity activity;

	MsgDetailCallback(CircleMsgDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int code, FeedMessageResponse error, String message) {
		activity.dismissDialog();
		activity.refreshLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onSuccess(FeedMessageResponse obj) {
		activity.dismissDialog();
		if (null != obj) {
			activity.detailListView.setVisibility(View.VISIBLE);
			activity.refreshLayout.setVisibility(View.GONE);
			activity.requestToken = obj.result;
			
			if (null != obj.data) {
				activity.bindDetail(obj.data);
			}
		}
	}
}
