/*
 * Handles the reply to a bind request from BindAccountActivity. A waiting dialog covers the
 * request, and the reply either starts the code countdown or clears the stored phone number.
 */
package com.valnorix.circle.profile.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.profile.data.MessageResponse;
import com.valnorix.circle.views.CustomToast;

class BindAccountCallback extends ApiClient.ResponseCallback<MessageResponse> {

	final BindAccountActivity activity;

	BindAccountCallback(BindAccountActivity a) {
		activity = a;
	}

	@Override
	public void onStart(long id) {
		// The request id is registered with ApiClient before the dialog appears.
		com.valnorix.circle.api.ApiClient.registerRequest(id);
		activity.showWaitingDialog();
		super.onStart(id);
	}

	@Override
	public void onFailure(int errorCode, com.valnorix.circle.profile.data.MessageResponse errorEntity, String msg) {
		activity.dismissDialog();
		activity.phoneNumber = "";
	}

	@Override
	public void onSuccess(com.valnorix.circle.profile.data.MessageResponse model) {
		activity.dismissDialog();
		// A null body or null data only dismisses the dialog, leaving phoneNumber and the
		// countdown untouched.
		if ((model == null) || (model.data == null)) {
			return;
		}
		// Code 0 starts the countdown and any other code clears phoneNumber; in both cases a
		// non-empty message is toasted for 2000 ms.
		if (model.data.code == 0) {
			activity.startCountDown();
		} else {
			activity.phoneNumber = "";
		}
		if (!TextUtils.isEmpty(model.data.message)) {
			CustomToast.makeToast(activity, model.data.message, 2000).show();
		}
	}
}
