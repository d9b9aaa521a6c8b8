/*
 * Handles a page of contact groups for ImContactFragment. It advances openGroupState's offset,
 * then starts a member load for each group, each reporting to a ContactItemCallback that adds the
 * page once loading settles. Failures and empty or missing pages stop the pull-to-refresh, show
 * the empty view on a first load and clear the in-flight flags so another request can start.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.GroupListModel;
import com.valnorix.circle.im.model.GroupListModel.GroupPage.GroupItem;

import java.util.List;

class ContactListCallback extends ApiClient.ResponseCallback<GroupListModel> {
	final ImContactFragment fragment;
	final boolean refresh;

	ContactListCallback(ImContactFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public void onFailure(int statusCode, GroupListModel errorResponse,
			String rawData) {
		if (fragment.refreshView != null) {
			fragment.refreshView.stopRefresh();
		}
		if (fragment.openGroupState.enabled) {
			fragment.loadingView.showEmpty();
		}
		if (fragment.openGroupState.showError) {
			fragment.openGroupState.showError = false;
			// For a failed refresh, the offset is put back from timeout.
			fragment.openGroupState.retryCount = fragment.openGroupState.timeout;
		}
		fragment.openGroupState.showLoading = false;
	}

	@Override
	public void onSuccess(GroupListModel response) {
		if (response == null || response.data == null
				|| response.data.datas == null) {
			fragment.openGroupState.cache = true;
			finishEmptyLoad();
			return;
		}

		if (!response.data.datas.isEmpty()) {
			// Starting from offset 0 with 15 groups, the offset becomes 15 unless a non-zero
			// nextId replaces it; priority counts the pages received.
			fragment.openGroupState.retryCount += response.data.datas.size();
			if (response.data.nextId != 0) {
				fragment.openGroupState.retryCount = response.data.nextId;
			}
			fragment.openGroupState.priority += 1;
			final List<GroupItem> lastGroups = response.data.datas;
			for (int i = 0; i < lastGroups.size(); i++) {
				GroupItem item = lastGroups.get(i);
				// Groups are not added to the adapter here; the ContactItemCallback given the full
				// list adds them after the member loads.
				fragment.loadMessages(refresh, item,
						new ContactItemCallback(this, lastGroups));
			}
		} else {
			// cache marks the end of the group list.
			fragment.openGroupState.cache = true;
			finishEmptyLoad();
		}
	}

	private void finishEmptyLoad() {
		if (fragment.refreshView != null) {
			fragment.refreshView.stopRefresh();
		}
		if (fragment.openGroupState.enabled) {
			// The empty view is shown only on a first load (enabled). The flag is then cleared, so
			// later empty pages leave the current content in place.
			fragment.loadingView.showEmpty();
			fragment.openGroupState.enabled = false;
		}
		fragment.openGroupState.showError = false;
		fragment.openGroupState.showLoading = false;
	}
}
