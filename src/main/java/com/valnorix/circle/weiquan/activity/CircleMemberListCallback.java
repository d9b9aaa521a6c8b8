/*
 * Applies one page of member-list results to CircleNewMemberListActivity. Both outcomes clear
 * listState.showLoading, and they hide the loading view only when isLoading() is false. A failure
 * marks the footer with showFooterResult(true); a success appends the members first and then calls
 * showFooterResult(false).
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.MemberListResponse;

class CircleMemberListCallback extends ApiClient.ResponseCallback<MemberListResponse> {
    final CircleNewMemberListActivity activity;

    CircleMemberListCallback(CircleNewMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, MemberListResponse response, String s) {
        this.activity.listState.showLoading = false;
        this.activity.showFooterResult(true);

        if (!this.activity.isLoading()) {
            this.activity.hideLoadingView();
        }
    }

    @Override
    public void onSuccess(MemberListResponse response) {
        this.activity.listState.showLoading = false;
        if (!this.activity.isLoading()) {
            this.activity.hideLoadingView();
        }

        this.activity.appendMembers(response);
        this.activity.showFooterResult(false);
    }
}
