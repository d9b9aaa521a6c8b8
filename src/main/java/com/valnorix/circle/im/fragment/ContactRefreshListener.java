/*
 * Lets the LoadingView's retry action reload the group list through ImContactFragment.loadGroups,
 * keeping the refresh flag given when the listener was built.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.views.LoadingView;

class ContactRefreshListener implements LoadingView.RetryListener {
	final ImContactFragment fragment;
	final boolean refresh;

	ContactRefreshListener(ImContactFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public void onRetry() {
		fragment.loadGroups(refresh);
	}
}
