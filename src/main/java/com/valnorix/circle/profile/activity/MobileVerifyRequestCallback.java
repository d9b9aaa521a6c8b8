/*
 * Handles MobileVerifyActivity's verification reply. On success it hands the returned validate
 * code to ChangePasswordActivity and closes; otherwise it shows the server's message or a
 * fallback.
 */
package com.valnorix.circle.profile.activity;

import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.ChangePasswordActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.register.model.StatusResponse;
import com.valnorix.circle.views.CustomToast;

class MobileVerifyRequestCallback extends
		ApiClient.ResponseCallback<StatusResponse> {
	final MobileVerifyActivity activity;

	MobileVerifyRequestCallback(MobileVerifyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int arg0, StatusResponse arg1, String arg2) {
		activity.dismissDialog();
		// Only a body whose data has a nonzero code supplies a usable message. Everything else
		// goes to AccountApi.handleErrorCode with the status.
		if (arg1 != null && arg1.data != null && arg1.data.code != 0) {
			CustomToast.makeToast(activity.getApplicationContext(),
					arg1.data.message, 2000).show();
		} else {
			AccountApi.getInstance().handleErrorCode(arg0);
		}
	}

	@Override
	public void onSuccess(StatusResponse arg0) {
		activity.dismissDialog();
		// A success with errorCode 0 goes on to set the new password with the validate code.
		// Only bodies that are missing or nonzero reach the toasts below.
		if (arg0 != null && arg0.data != null && arg0.data.code == 0) {
			Intent intent = new Intent(activity, ChangePasswordActivity.class);
			// The validate code travels under the "validate_code" key. Finishing afterwards means
			// Back does not return to the verify screen.
			intent.putExtra("validate_code", arg0.data.validateCode);
			activity.startActivity(intent);
			activity.finish();
		} else {
			if (arg0 != null && arg0.data != null
					&& arg0.data.code != 0) {
				CustomToast.makeToast(activity.getApplicationContext(),
						arg0.data.message, 2000).show();
			} else {
				CustomToast.makeToast(activity.getApplicationContext(),
						R.string.mobileverify_failed, 2000).show();
			}
		}
	}
}
