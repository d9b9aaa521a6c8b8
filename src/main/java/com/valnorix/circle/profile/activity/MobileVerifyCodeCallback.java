/*
 * Handles the reply to MobileVerifyActivity's verification code request. The error envelope's code
 * decides the outcome, and 0 starts the resend countdown.
 */
package com.valnorix.circle.profile.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.register.model.RegisterErrorResult;
import com.valnorix.circle.views.CustomToast;

class MobileVerifyCodeCallback extends
		ApiClient.ResponseCallback<RegisterErrorResult.ErrorEnvelope> {
	final MobileVerifyActivity activity;

	MobileVerifyCodeCallback(MobileVerifyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int arg0,
			RegisterErrorResult.ErrorEnvelope arg1, String arg2) {
		activity.dismissDialog();
		// Only a body with a nonzero code carries its own message to show. Anything else passes
		// the status to AccountApi's shared error handling.
		if (arg1 != null && arg1.error != null
				&& arg1.error.code != 0) {
			CustomToast.makeToast(activity.getApplicationContext(),
					arg1.error.message, 2000).show();
		} else {
			AccountApi.getInstance().handleErrorCode(arg0);
		}
	}

	@Override
	public void onSuccess(RegisterErrorResult.ErrorEnvelope arg0) {
		activity.dismissDialog();
		// Code 0 starts the countdown whether or not a message came with it. A missing body or
		// error field falls through to the generic authcode error toast.
		if (arg0 != null && arg0.error != null && arg0.error.code == 0) {
			if (!TextUtils.isEmpty(arg0.error.message)) {
				CustomToast.makeToast(activity.getApplicationContext(),
						arg0.error.message, 2000).show();
			}
			activity.startCountDown();
		} else if (arg0 != null && arg0.error != null
				&& arg0.error.code != 0) {
			CustomToast.makeToast(activity.getApplicationContext(),
					arg0.error.message, 2000).show();
		} else {
			CustomToast.makeToast(activity.getApplicationContext(),
					R.string.register_authcode_error, 2000).show();
		}
	}
}
