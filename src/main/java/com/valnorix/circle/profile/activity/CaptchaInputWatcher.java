/*
 * Keeps the captcha button in step with the watched text: the button is enabled only while the
 * text is non-empty, and every edit resets any running countdown.
 */
package com.valnorix.circle.profile.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;

class CaptchaInputWatcher implements TextWatcher {
	final MobileVerifyActivity activity;

	CaptchaInputWatcher(MobileVerifyActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable arg0) {

	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		CustomTextView getCapButton = (CustomTextView) activity
				.findViewById(R.id.mobileverify_getcaptcha);
		if (TextUtils.isEmpty(arg0)) {
			getCapButton.setEnabled(false);
		} else {
			getCapButton.setEnabled(true);
		}
		// CountDownTimer.cancel does not run onFinish, so onFinish is called directly to restore
		// the button label and its enabled state at once.
		if (activity.countDownTimer != null) {
			activity.countDownTimer.cancel();
			activity.countDownTimer.onFinish();
		}
	}
}
