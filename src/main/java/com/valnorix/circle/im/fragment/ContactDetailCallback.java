/*
 * Handles one page of members for a single contact group by appending them to the GroupItem and
 * advancing that group's own RequestOptions paging state. When a RequestListener is supplied, it
 * is told of success or error. Only when there is no listener does this class redraw the
 * fragment's adapter itself, which leaves the caller to decide when the list is redrawn.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.http.RequestHelper.RequestListener;
import com.valnorix.circle.im.model.GroupListModel.GroupPage.GroupItem;
import com.valnorix.circle.im.model.ImUserListModel;

class ContactDetailCallback extends ApiClient.ResponseCallback<ImUserListModel> {
	final ImContactFragment fragment;
	final RequestOptions loadState;
	final RequestListener callback;
	final GroupItem item;

	ContactDetailCallback(ImContactFragment fragment,
			RequestOptions loadState, RequestListener callback, GroupItem item) {
		this.fragment = fragment;
		this.loadState = loadState;
		this.callback = callback;
		this.item = item;
	}

	@Override
	public void onFailure(int statusCode, ImUserListModel errorResponse,
			String rawData) {
		// On a failure during a refresh (showError set), retryCount is restored from timeout, so
		// the next page request resumes from the offset held there.
		if (this.loadState.showError) {
			this.loadState.showError = false;
			this.loadState.retryCount = this.loadState.timeout;
		}
		this.loadState.showLoading = false;

		if (callback == null) {
			fragment.adapter.notifyDataSetChanged();
		}
		if (callback != null) {
			callback.onError(null);
		}
	}

	@Override
	public void onSuccess(ImUserListModel response) {
		if (response == null || response.data == null) {
			this.loadState.cache = true;
		} else {
			if (!response.data.datas.isEmpty()) {
				// A refresh replaces the member list rather than extending it, so the old members
				// are cleared before the new page is added.
				if (this.loadState.showError && item.users != null) {
					item.users.clear();
				}
				// retryCount is the next offset: with offset 20 and 10 members it becomes 30, but
				// a non-zero nextId from the server overrides it, for example 55.
				this.loadState.retryCount += response.data.datas.size();
				if (response.data.nextId != 0) {
					this.loadState.retryCount = response.data.nextId;
				}
				this.loadState.priority += 1;
				item.addUsers(response.data.datas);
				// An isLast of 1, a null body or an empty page each set cache, marking the group
				// as fully loaded.
				if (response.data.isLast == 1) {
					this.loadState.cache = true;
				}
			} else {
				this.loadState.cache = true;
			}
		}
		this.loadState.showError = false;
		this.loadState.showLoading = false;
		this.loadState.enabled = false;

		if (callback == null) {
			fragment.adapter.notifyDataSetChanged();
		}
		if (callback != null) {
			callback.onSuccess("");
		}
	}
}
