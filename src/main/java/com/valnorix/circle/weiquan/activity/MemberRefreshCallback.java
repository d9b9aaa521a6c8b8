/*
 * Retry listener for the loading view that reloads the member list by calling loadMembers with
 * true.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.views.LoadingView.RetryListener;

class MemberRefreshCallback implements RetryListener {
	final CircleMemberActivity activity;
	
	MemberRefreshCallback(CircleMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRetry() {
		activity.loadMembers(true);
	}
}
