/*
 * Finishes the contact screen's group load once no group is still fetching its members. It ends
 * the loading and refresh indicators, clears openGroupState's flags and adds the whole group page
 * to the adapter. Each group of a page gets its own instance holding the same list, and errors are
 * ignored.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.http.RequestHelper.RequestException;
import com.valnorix.circle.http.RequestHelper.RequestListener;

import java.util.List;

class ContactItemCallback extends RequestListener {
	final ContactListCallback parent;
	final List list;

	ContactItemCallback(ContactListCallback parent, List list) {
		this.parent = parent;
		this.list = list;
	}

	@Override
	public void onSuccess(String data) {
		// While any group is still loading, this result does nothing and the finishing work is
		// left to a later callback.
		if (parent.fragment.adapter.isAnyGroupLoading()) {
			return;
		}

		if (parent.fragment.openGroupState.enabled) {
			parent.fragment.loadingView.showContent();
		}
		if (parent.fragment.openGroupState.showError) {
			if (parent.fragment.refreshView != null)
				parent.fragment.refreshView.stopRefresh();
		}
		parent.fragment.openGroupState.showError = false;
		parent.fragment.openGroupState.showLoading = false;
		parent.fragment.openGroupState.enabled = false;

		parent.fragment.adapter.addGroups(list);
		parent.fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(RequestException e) {
	}
}
