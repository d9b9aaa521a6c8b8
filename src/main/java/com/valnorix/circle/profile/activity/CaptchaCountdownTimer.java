/*
 * Counts down the resend delay on MobileVerifyActivity's captcha button. It writes the remaining
 * seconds into the button label and restores the normal label when time runs out.
 */
package com.valnorix.circle.profile.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;

class CaptchaCountdownTimer extends CountDownTimer {
	final MobileVerifyActivity activity;
	final CustomTextView button;

	CaptchaCountdownTimer(MobileVerifyActivity activity,
			long millisInFuture, long countDownInterval, CustomTextView button) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.button = button;
	}

	/**
	 * The button is enabled again only if the mobile field holds text, so an emptied field cannot
	 * request a new code.
	 */
	public void onFinish() {
		if (TextUtils.isEmpty(activity.mobileEdit.getText())) {
			this.button.setEnabled(false);
		} else {
			this.button.setEnabled(true);
		}
		this.button.setText(activity.getString(R.string.register_authcode2));
	}

	/**
	 * The seconds come from integer division, so 59,400 ms left shows as 59.
	 */
	public void onTick(long millisUntilFinished) {
		String showTime = String.format(
				activity.getString(R.string.register_authcode1),
				new Object[] { Long.valueOf(millisUntilFinished / 1000L) });
		this.button.setText(showTime);
	}
}
