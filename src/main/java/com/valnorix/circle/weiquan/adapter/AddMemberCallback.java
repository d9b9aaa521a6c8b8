package com.valnorix.circle.weiquan.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.EmptyModel;

/**
 * Callback for the circle_member/add request, holding the adapter that sent it.
 */
class AddMemberCallback extends ApiClient.ResponseCallback<EmptyModel> {
    final CircleMemberAdapter adapter;

    AddMemberCallback(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int errorCode, EmptyModel response, String errorMessage) {
    }

    @Override
    public void onSuccess(EmptyModel response) {
    }
}
