/*
 * Handles a page of circle members. A non-empty page is appended to the activity's list and
 * adapter, and its result field is stored as extraData. An empty or missing page sets the cache
 * flag and swaps the footer to its no-more text. Both success and failure clear showLoading.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.weiquan.model.MemberListResponse;

class MemberListCallback extends ResponseCallback<MemberListResponse> {
	final CircleMemberActivity activity;

	MemberListCallback(CircleMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int code, MemberListResponse error, String message) {
		// Failure clears the error flag and shows the empty view rather than an error view.
		if (activity.memberLoadState.showError) {
			activity.memberLoadState.showError = false;
		}
		
		activity.memberLoadState.showLoading = false;
		
		activity.loadingView.showEmpty();
	}
	
	@Override
	public void onSuccess(MemberListResponse obj) {
		// Coming back from an error screen, the stale list is cleared and the content view shown
		// again before new rows are appended.
		if (activity.memberLoadState.showError) {
			activity.memberLoadState.showError = false;
			activity.members.clear();
			activity.loadingView.showContent();
		}
		
		if ((null != obj) && (null != obj.data) && (obj.data.size() > 0)) {
			activity.extraData = obj.result;
			activity.members.addAll(obj.data);
			activity.memberAdapter.notifyDataSetChanged();
			activity.memberLoadState.retryCount += 40;
			if (obj.data.size() == 0) {
				activity.memberLoadState.cache = true;
				activity.loadMoreView.findViewById(R.id.text).setVisibility(View.GONE);
				activity.loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
			}
		} else {
			// The loading text is hidden in favor of the no-more label, so the footer stops
			// offering more.
			activity.memberLoadState.cache = true;
			activity.loadMoreView.findViewById(R.id.text).setVisibility(View.GONE);
			activity.loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
		}
		
		activity.memberLoadState.showLoading = false;
	}
}
