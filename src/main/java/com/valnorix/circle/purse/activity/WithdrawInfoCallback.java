package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.BalanceResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Loads the balance, withdrawable balance and tips for the withdraw screen.
 */
class WithdrawInfoCallback extends ApiClient.ResponseCallback<BalanceResponse>
{
  final MLSPayWithdrawActivity activity;

  WithdrawInfoCallback(MLSPayWithdrawActivity paramMLSPayWithdrawActivity)
  {
    super();
    this.activity = paramMLSPayWithdrawActivity;
  }

  @Override
  public void onFailure(int paramInt, BalanceResponse paramBalanceResponse, String paramString)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(BalanceResponse paramBalanceResponse)
  {
    this.activity.dismissDialog();
    // withdrawInfoLoaded is set on every successful reply, even one with an error code or without
    // info.
    this.activity.canWithdraw = true;

    if ((paramBalanceResponse != null) && (paramBalanceResponse.code != null) && (paramBalanceResponse.message != null)) {
      if (paramBalanceResponse.code.equals("000000")) {
        if (paramBalanceResponse.info != null) {
          // cardType takes the balance string. WithdrawVerifyCallback later passes it on as
          // "myBalance".
          this.activity.cardType = paramBalanceResponse.info.balance;
          this.activity.myBalanceView.setText(paramBalanceResponse.info.balance);
          this.activity.withdrawBalanceView.setText(paramBalanceResponse.info.withdrawBalance);
          this.activity.tipsView.setText(paramBalanceResponse.info.tips);
        }
      }
      else
        CustomToast.makeToast(this.activity.getApplicationContext(), paramBalanceResponse.message, 1000).show();
    }
  }
}
