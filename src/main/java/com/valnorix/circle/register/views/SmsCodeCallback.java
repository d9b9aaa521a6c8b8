/*
 * Receives the result of the SMS code request and always dismisses the progress dialog first; a
 * failure ends the flow and reports status -1, while a success texts the code to the next operator
 * number and starts the countdown.
 */
package com.valnorix.circle.register.views;

import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.register.model.SmsCodeResponse;

class SmsCodeCallback extends ApiClient.ResponseCallback<SmsCodeResponse> {

	final OneKeyRegisterView owner;

	SmsCodeCallback(OneKeyRegisterView owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, SmsCodeResponse response, String msg) {
		((BaseActivity) owner.getContext()).dismissDialog();
		owner.resetSendButton(owner.initialText);
		if (owner.listener != null) {
			owner.listener.onRegisterFailed(-1, null, null);
		}
	}

	@Override
	public void onSuccess(SmsCodeResponse response) {
		((BaseActivity) owner.getContext()).dismissDialog();
		if (response != null && response.data != null) {
			// sendSms only queues the text; register polling begins when the sent broadcast
			// arrives.
			owner.sendSms(response.data.nextOpTel(), response.data.code);
			owner.startCountdown(response.data.timeout);
		}
	}
}
