/*
 * Handles each register-result poll: success with a user stores the profile and reports success,
 * status 1 schedules another poll in 5 seconds, and other statuses end the flow with a failure
 * report. A failed request retries after 5 seconds while the flow is still running.
 */
package com.valnorix.circle.register.views;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.register.model.ProfileResponse;
import com.valnorix.circle.views.CustomToast;

class RegisterResultCallback extends ApiClient.ResponseCallback<ProfileResponse> {

	final OneKeyRegisterView owner;

	RegisterResultCallback(OneKeyRegisterView v) {
		owner = v;
	}

	@Override
	public void onFailure(int statusCode, ProfileResponse response, String msg) {
		// An enabled view means no flow is running, so no retry is scheduled; the failure is
		// reported only while canRetry is false.
		if (owner.isEnabled()) {
			if (owner.canRetry == false && owner.listener != null) {
				owner.listener.onRegisterFailed(-1, null, null);
			}
			return;
		}
		owner.postDelayed(new RegisterResultPollTask(this), 5000L);
	}

	@Override
	public void onSuccess(ProfileResponse response) {
		// Ignores late replies once the view has been re-enabled, for example after the countdown
		// ended.
		if (owner.isEnabled()) {
			return;
		}
		if (response != null && response.data != null) {
			// Status 0 means registered; the profile is saved before the welcome toast reads the
			// nickname back.
			if (response.data.status == 0) {
				if (response.data.user != null) {
					owner.resetSendButton(owner.initialText);
					AppPrefs.setPwdSetting(owner.getContext(), false);
					AppPrefs.setNickname(owner.getContext(), response.data.user.nickname);
					AppPrefs.setUserId(owner.getContext(), response.data.user.userId);
					AppPrefs.setAvatar(owner.getContext(), response.data.user.avatar);
					String nickName = AppPrefs.getNickname(owner.getContext());
					CustomToast.makeToast(
							owner.getContext(),nickName + owner.getResources().getString(R.string.regist_welcome), 2000).show();
					if (owner.listener != null) {
						owner.listener.onRegisterSuccess();
					}
				}
			} else if (response.data.status == 1) {
				// result not ready yet, poll again later
				owner.postDelayed(new RegisterResultPollTaskAlt(this), 5000L);
			} else {
				// Any status other than 0 or 1 is final: the flow ends and the server's status,
				// mobile and message go to the listener.
				owner.resetSendButton(owner.initialText);
				if (owner.listener != null) {
					String message = null;
					int status = -1;
					String phone = null;
					if (response != null) {
						message = response.data.message;
						if (response.data != null) {
							status = response.data.status;
							phone = response.data.mobile;
						}
					}
					owner.listener.onRegisterFailed(status, phone, message);
				}
			}
		}
	}
}
