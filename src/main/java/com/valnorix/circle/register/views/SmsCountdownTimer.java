/*
 * Shows the seconds left by formatting countdownFormat with a long each tick, so 59000 ms left
 * gives 59. When time runs out it re-enables the view with finishText, sets canRetry to stop
 * polling and reports failure with status -1.
 */
package com.valnorix.circle.register.views;

import android.os.CountDownTimer;

class SmsCountdownTimer extends CountDownTimer {

    final OneKeyRegisterView owner;

    SmsCountdownTimer(OneKeyRegisterView v, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = v;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String validate = String.format(owner.countdownFormat, millisUntilFinished / 1000);
        owner.setText(validate);
    }

    @Override
    public void onFinish() {
        owner.setEnabled(true);
        owner.setText(owner.finishText);
        owner.canRetry = true;
        if (owner.listener != null) {
            owner.listener.onRegisterFailed(-1, null, null);
        }
    }

}
