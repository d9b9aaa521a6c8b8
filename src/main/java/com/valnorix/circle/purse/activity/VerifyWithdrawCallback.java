/*
 * Handles the withdrawal reply on the verify-withdraw screen. Code "000000" with info opens the
 * withdrawal result screen, carrying response.result under "r" and the withdrawal number, type,
 * amount and time. Other codes toast the server message.
 */
package com.valnorix.circle.purse.activity;

import android.content.Intent;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.WithdrawResponse;
import com.valnorix.circle.views.CustomToast;

class VerifyWithdrawCallback extends ApiClient.ResponseCallback<WithdrawResponse>
{
  final MLSPayVerifyWithdrawActivity activity;

  VerifyWithdrawCallback(MLSPayVerifyWithdrawActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onFailure(int code, WithdrawResponse response, String message)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(WithdrawResponse response)
  {
    this.activity.dismissDialog();

    // A response missing code or message still has its message toasted, and a null response shows
    // nothing.
    if ((response == null) || (response.code == null) || (response.message == null)) {
      if (response != null)
        CustomToast.makeToast(this.activity.getApplicationContext(), response.message, 1000).show();
    }
    else if (response.code.equals("000000")) {
      // Code "000000" without info only closes the progress dialog.
      if (response.info != null)
      {
        Intent intent = new Intent(this.activity, MLSPayWithdrawResultActivity.class);
        intent.putExtra("r", response.result);
        intent.putExtra("withdrawno", response.info.withdrawNo);
        intent.putExtra("withdrawtype", response.info.withdrawType);
        intent.putExtra("amount", response.info.amount);
        intent.putExtra("withdrawtime", response.info.withdrawTime);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing result screen
        // instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
      }
    }
    else
    {
      CustomToast.makeToast(this.activity.getApplicationContext(), response.message, 1000).show();
    }
  }
}
