package com.valnorix.circle.profile.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.profile.data.ErrorResponse;
import com.valnorix.circle.views.CustomToast;

import com.valnorix.circle.R;

/**
 * errorCode 0 closes the waiting dialog and shows a success box whose button ends the screen.
 * Other codes close the waiting dialog and toast the message. Failures close it and toast the
 * server's message, or the network error when there is none.
 */
class FeedBackCallback extends ApiClient.ResponseCallback<ErrorResponse>{

	final FeedBackActivity activity;
	FeedBackCallback(FeedBackActivity a) {
		activity = a;
	}

	@Override
	public void onFailure(int errorCode, ErrorResponse errorEntity, String msg) {
		activity.dismissDialog();
		if (errorEntity != null && !TextUtils.isEmpty(errorEntity.message)) {
			CustomToast.makeToast(activity, errorEntity.message, 2000).show();
		} else {
			CustomToast.makeToast(activity, R.string.network_error, 2000).show();
		}
	}

	@Override
	public void onSuccess(final ErrorResponse response) {
		if (response.errorCode == 0) {
			activity.dismissDialog();
			new MessageBoxDialog.MessageBoxBuilder(activity, 1)
			.setMessage(R.string.submit_success, R.style.MessageBoxMessageStyle)
			.setPositiveButton(R.string.back, R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
					new FeedBackDialogClickListener(FeedBackCallback.this))
			.create().show();
		} else {
			activity.dismissDialog();
			CustomToast.makeToast(activity, response.message, 2000).show();
		}
	}

}
