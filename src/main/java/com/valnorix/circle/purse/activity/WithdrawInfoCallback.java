/*
 * Handles the balance reply on the withdraw screen. With code "000000" and info present, it fills
 * the balance, withdrawable balance and tips views. For other codes it toasts the server message.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.BalanceResponse;
import com.valnorix.circle.views.CustomToast;

class WithdrawInfoCallback extends ApiClient.ResponseCallback<BalanceResponse>
{
  final MLSPayWithdrawActivity activity;

  WithdrawInfoCallback(MLSPayWithdrawActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onFailure(int code, BalanceResponse response, String message)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(BalanceResponse response)
  {
    this.activity.dismissDialog();
    // canWithdraw is set on every successful request, even when the body is null or reports
    // another code.
    this.activity.canWithdraw = true;

    if ((response != null) && (response.code != null) && (response.message != null)) {
      if (response.code.equals("000000")) {
        if (response.info != null) {
          // cardType receives the balance string, which WithdrawVerifyCallback later sends as
          // myBalance.
          this.activity.cardType = response.info.balance;
          this.activity.myBalanceView.setText(response.info.balance);
          this.activity.withdrawBalanceView.setText(response.info.withdrawBalance);
          this.activity.tipsView.setText(response.info.tips);
        }
      }
      else
        CustomToast.makeToast(this.activity.getApplicationContext(), response.message, 1000).show();
    }
  }
}
