package com.valnorix.circle.weiquan.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.AddMemberResponse;

/**
 * Callback for the circle_member/add request, holding the adapter that sent it.
 */
class AddMemberCallback extends ApiClient.ResponseCallback<AddMemberResponse> {
    final CircleMemberAdapter adapter;

    AddMemberCallback(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int errorCode, AddMemberResponse response, String errorMessage) {
    }

    @Override
    public void onSuccess(AddMemberResponse response) {
    }
}
