package com.valnorix.circle.weiquan.adapter;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

/**
 * Callback for the circle_member/add request, holding the adapter that sent it and the member's
 * position in its list.
 */
class AddMemberCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleMemberAdapter adapter;
    final int position;

    AddMemberCallback(CircleMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFailure(int errorCode, ErrorResponse response, String errorMessage) {
        adapter.activity.hideLoadingView();
        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(adapter.activity, response.message, 2000).show();
        }
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        adapter.activity.hideLoadingView();
        if (response != null && !TextUtils.isEmpty(response.message)) {
            CustomToast.makeToast(adapter.activity, response.message, 2000).show();
        }
        // Only errorCode 0 makes the applicant a member (type 2), so the row shows approved.
        if (response != null && response.errorCode == 0) {
            adapter.members.get(position).type = "2";
            adapter.notifyDataSetChanged();
        }
    }
}
