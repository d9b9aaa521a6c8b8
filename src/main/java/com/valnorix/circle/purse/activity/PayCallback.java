/*
 * Handles the reply to the fast-pay token request. On success with a token, it starts the captcha
 * countdown and keeps the token on the activity. Otherwise it shows the bank card error dialog or
 * a toast.
 */
package com.valnorix.circle.purse.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.TokenResponse;
import com.valnorix.circle.views.CustomToast;

class PayCallback extends ApiClient.ResponseCallback<TokenResponse>
{
  final MLSPayFastPayActivity activity;

  PayCallback(MLSPayFastPayActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onStart(long requestId)
  {
    ApiClient.registerRequest(requestId);
  }

  @Override
  public void onFailure(int code, TokenResponse response, String message)
  {
    this.activity.dismissDialog();

    // The server message is preferred. With no response or an empty message, the generic captcha
    // error string is shown.
    if ((response != null) && (!TextUtils.isEmpty(response.getMessage())))
      CustomToast.makeToast(this.activity, response.getMessage(), 4000).show();
    else
      CustomToast.makeToast(this.activity, R.string.order_fastpay_bankinfo_captcha_error, 4000).show();
  }

  @Override
  public void onSuccess(TokenResponse response)
  {
    this.activity.dismissDialog();

    // A null response only closes the progress dialog.
    if (response != null)
      if (response.isSuccess()) {
        // A success reply with an empty token changes nothing beyond closing the dialog, so no
        // countdown starts.
        if (!TextUtils.isEmpty(response.token)) {
          this.activity.startCountDown();
          this.activity.tokenValue = response.token;
        }
      } else if (((this.activity.fastPayType == 0) || (this.activity.fastPayType == 1)) && (response.isTokenUsable()))
      {
        // For fast-pay types 0 and 1 with a usable token, the bank card error dialog is shown; it
        // offers to unbind the bound card.
        this.activity.showBankCardError(this.activity.boundCardIdValue);
      }
      else if (!TextUtils.isEmpty(response.getMessage()))
        CustomToast.makeToast(this.activity, response.getMessage(), 4000).show();
      else
        CustomToast.makeToast(this.activity, R.string.order_fastpay_bankinfo_captcha_error, 4000).show();
  }
}
