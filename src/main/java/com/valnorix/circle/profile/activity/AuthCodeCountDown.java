/*
 * Drives the captcha button of BindAccountActivity: each tick writes the remaining whole seconds
 * into the button text, and finishing re-enables the button with its resend text.
 */
package com.valnorix.circle.profile.activity;

import android.os.CountDownTimer;

import com.valnorix.circle.R;

class AuthCodeCountDown extends CountDownTimer {

	final BindAccountActivity activity;

	AuthCodeCountDown(BindAccountActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction, so 59,500 ms left shows as 59.
		String msg = String.format(activity.getString(R.string.register_authcode1), millisUntilFinished / 1000);
		activity.captchaButton.setText(msg);
	}

	@Override
	public void onFinish() {
		activity.captchaButton.setEnabled(true);
		activity.captchaButton.setText(activity.getString(R.string.register_authcode2));
	}
}
