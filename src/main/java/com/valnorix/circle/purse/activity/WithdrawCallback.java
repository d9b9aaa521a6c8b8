/*
 * Handles the first withdrawal request on the withdraw screen. Code "000000" moves on to the
 * payment-password dialog, and other codes toast the server message.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.CodeMessageResponse;
import com.valnorix.circle.views.CustomToast;

class WithdrawCallback extends ApiClient.ResponseCallback<CodeMessageResponse>
{
  final MLSPayWithdrawActivity activity;

  WithdrawCallback(MLSPayWithdrawActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onFailure(int code, CodeMessageResponse response, String message)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(CodeMessageResponse response)
  {
    this.activity.dismissDialog();

    // A null response, or one missing code or message, only closes the progress dialog.
    if ((response != null) && (response.code != null) && (response.message != null)) {
      if (response.code.equals("000000"))
        this.activity.showPasswordDialog();
      else
        CustomToast.makeToast(this.activity.getApplicationContext(), response.message, 1000).show();
    }
  }
}
