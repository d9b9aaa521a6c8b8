/*
 * Runs the resend countdown on the auth-code label: each tick rewrites the label with the whole
 * seconds left, and at the end the label is enabled again and shows its finished text.
 */
package com.valnorix.circle.profile.fragment;

import android.os.CountDownTimer;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;

class AuthCodeCountDownTimer extends CountDownTimer {

    final CustomTextView label;
    final RegisterFragment fragment;

    AuthCodeCountDownTimer(RegisterFragment registerfragment, long millisInFuture, long countDownInterval, CustomTextView customtextview) {
        super(millisInFuture, countDownInterval);

        fragment = registerfragment;
        label = customtextview;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,400 ms remaining shows as 59.
        String text = String.format(fragment.getString(R.string.register_authcode1), Long.valueOf(millisUntilFinished / 1000));
        label.setText(text);
    }

    @Override
    public void onFinish() {

        label.setEnabled(true);
        label.setText(fragment.getString(R.string.register_authcode2));
    }
}
