/*
 * Retries a single group's member load from the LoadingView. It calls
 * ImContactFragment.loadMessages again with the same group, refresh flag and RequestListener it
 * captured, so a retried load reports to the same callback as the first attempt.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.http.RequestHelper.RequestListener;
import com.valnorix.circle.im.model.GroupListModel.GroupPage.GroupItem;
import com.valnorix.circle.views.LoadingView;

class ContactRetryListener implements LoadingView.RetryListener {
	final ImContactFragment fragment;
	final boolean refresh;
	final GroupItem item;
	final RequestListener callback;

	ContactRetryListener(ImContactFragment fragment, boolean refresh,
			GroupItem item, RequestListener callback) {
		this.fragment = fragment;
		this.refresh = refresh;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public void onRetry() {
		fragment.loadMessages(refresh, item, callback);
	}
}
