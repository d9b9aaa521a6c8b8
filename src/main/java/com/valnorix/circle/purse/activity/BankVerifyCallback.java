package com.valnorix.circle.purse.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Handles the bank verification reply. The message captured at construction is passed to
 * handleBankResult along with the response.
 */
class BankVerifyCallback extends ApiClient.ResponseCallback<PayResponse>
{
  final MLSPayVerifyBankActivity activity;
  final String message;

  BankVerifyCallback(MLSPayVerifyBankActivity paramMLSPayVerifyBankActivity, String paramString)
  {
    super();
    this.activity = paramMLSPayVerifyBankActivity;
    this.message = paramString;
  }

  @Override
  public void onFailure(int paramInt, PayResponse paramPayResponse, String paramString)
  {
    this.activity.dismissDialog();

    // Any failure shows the generic network error, whatever the server returned.
    CustomToast.makeToast(this.activity, R.string.network_error, 2000).show();
  }

  @Override
  public void onSuccess(PayResponse paramPayResponse)
  {
    this.activity.dismissDialog();
    // The response goes to handleBankResult without a null check here.
    this.activity.handleBankResult(this.message, paramPayResponse);
  }
}
