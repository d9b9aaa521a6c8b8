package com.valnorix.circle.purse.activity;

import android.content.Intent;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.WithdrawResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Handles the verified withdraw request. "000000" is the only code treated as success.
 */
class VerifyWithdrawCallback extends ApiClient.ResponseCallback<WithdrawResponse>
{
  final MLSPayVerifyWithdrawActivity activity;

  VerifyWithdrawCallback(MLSPayVerifyWithdrawActivity paramMLSPayVerifyWithdrawActivity)
  {
    super();
    this.activity = paramMLSPayVerifyWithdrawActivity;
  }

  @Override
  public void onFailure(int paramInt, WithdrawResponse paramWithdrawResponse, String paramString)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(WithdrawResponse paramWithdrawResponse)
  {
    this.activity.dismissDialog();

    // A reply missing its code or message never opens the result screen. A non-null reply still
    // gets a toast.
    if ((paramWithdrawResponse == null) || (paramWithdrawResponse.code == null) || (paramWithdrawResponse.message == null)) {
      if (paramWithdrawResponse != null)
        CustomToast.makeToast(this.activity.getApplicationContext(), paramWithdrawResponse.message, 1000).show();
    }
    else if (paramWithdrawResponse.code.equals("000000")) {
      // A success without info shows nothing beyond closing the dialog.
      if (paramWithdrawResponse.info != null)
      {
        Intent localIntent = new Intent(this.activity, MLSPayWithdrawResultActivity.class);
        localIntent.putExtra("r", paramWithdrawResponse.result);
        localIntent.putExtra("withdrawno", paramWithdrawResponse.info.withdrawNo);
        localIntent.putExtra("withdrawtype", paramWithdrawResponse.info.withdrawType);
        localIntent.putExtra("amount", paramWithdrawResponse.info.amount);
        localIntent.putExtra("withdrawtime", paramWithdrawResponse.info.withdrawTime);
        // FLAG_ACTIVITY_CLEAR_TOP (67108864) clears activities above an existing result screen
        // instead of stacking another.
        localIntent.addFlags(67108864);
        this.activity.startActivity(localIntent);
      }
    }
    else
    {
      CustomToast.makeToast(this.activity.getApplicationContext(), paramWithdrawResponse.message, 1000).show();
    }
  }
}
