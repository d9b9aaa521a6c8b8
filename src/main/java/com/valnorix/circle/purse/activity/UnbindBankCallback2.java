/*
 * Handles the reply to unbinding a bank card on the fast-pay screen, using data.code and
 * data.status to pick a toast and to decide whether to close.
 */
package com.valnorix.circle.purse.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayResultResponse;
import com.valnorix.circle.views.CustomToast;

class UnbindBankCallback2 extends ApiClient.ResponseCallback<PayResultResponse>
{
  final MLSPayFastPayActivity activity;

  UnbindBankCallback2(MLSPayFastPayActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onFailure(int code, PayResultResponse response, String message)
  {
    // A failed request only closes the progress dialog, with no message.
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(PayResultResponse response)
  {
    this.activity.dismissDialog();

    // Code -1 with a server message shows that message and returns, so the generic failure toast
    // is not shown as well.
    if ((response != null) && (response.data != null) && (response.data.code == -1) && 
      (!TextUtils.isEmpty(response.data.message))) {
      CustomToast.makeToast(this.activity, response.data.message, 2000).show();
      return;
    }

    if ((response != null) && (response.data != null) && (response.data.code == 0) && (response.data.status == 1))
    {
      // Only code 0 together with status 1 counts as success and finishes with RESULT_OK.
      CustomToast.makeToast(this.activity, R.string.person_bank_unbundling_success, 2000).show();
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
      return;
    }

    // Every other reply shows the generic failure toast and leaves the activity open. That
    // includes a null response or data, and code -1 without a message.
    CustomToast.makeToast(this.activity, R.string.person_bank_unbundling_fail, 2000).show();
  }
}
