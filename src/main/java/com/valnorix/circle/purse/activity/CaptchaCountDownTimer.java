/*
 * Drives the captcha button's label through a countdown: it shows the remaining seconds on each
 * tick and a resend label at the end.
 */
package com.valnorix.circle.purse.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.valnorix.circle.R;

class CaptchaCountDownTimer extends CountDownTimer
{
  final MLSPayFastPayActivity activity;

  CaptchaCountDownTimer(MLSPayFastPayActivity activity, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish()
  {
    // At the end the button is enabled again only when the activity has a bank mobile number.
    if (TextUtils.isEmpty(this.activity.bankMobile))
      this.activity.captchaButton.setEnabled(false);
    else {
      this.activity.captchaButton.setEnabled(true);
    }
    this.activity.captchaButton.setText(this.activity.getString(R.string.order_fastpay_bankinfo_captcha_resend));
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // Integer division drops the remainder, so 4999 ms left shows as 4.
    String str = String.format(this.activity.getString(R.string.order_fastpay_bankinfo_captcha_count), new Object[] { Long.valueOf(millisUntilFinished / 1000L) });
    this.activity.captchaButton.setText(str);
  }
}
