package com.valnorix.circle.purse.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Handles the bank verification reply. The card number captured at construction is passed to
 * handleBankResult along with the response.
 */
class BankVerifyCallback extends ApiClient.ResponseCallback<PayResponse>
{
  final MLSPayVerifyBankActivity activity;
  final String bankNo;

  BankVerifyCallback(MLSPayVerifyBankActivity activity, String bankNo)
  {
    super();
    this.activity = activity;
    this.bankNo = bankNo;
  }

  @Override
  public void onFailure(int code, PayResponse response, String message)
  {
    this.activity.dismissDialog();

    // Any failure shows the generic network error, whatever the server returned.
    CustomToast.makeToast(this.activity, R.string.network_error, 2000).show();
  }

  @Override
  public void onSuccess(PayResponse response)
  {
    this.activity.dismissDialog();
    // The response goes to handleBankResult without a null check here.
    this.activity.handleBankResult(this.bankNo, response);
  }
}
