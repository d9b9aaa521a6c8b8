/*
 * Handles the real-name reply on the verify-bank screen by passing it to showBankLayout.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.RealNameResponse;

class VerifyBankCallback extends ApiClient.ResponseCallback<RealNameResponse>
{
  final MLSPayVerifyBankActivity activity;

  VerifyBankCallback(MLSPayVerifyBankActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onFailure(int code, RealNameResponse response, String message)
  {
    // On failure showBankLayout is called with null instead of a response.
    this.activity.showBankLayout(null);
  }

  @Override
  public void onSuccess(RealNameResponse response)
  {
    this.activity.dismissDialog();

    // A null or unsuccessful response only closes the dialog, and showBankLayout is not called.
    if ((response != null) && (response.isSuccess()))
      this.activity.showBankLayout(response);
  }
}
