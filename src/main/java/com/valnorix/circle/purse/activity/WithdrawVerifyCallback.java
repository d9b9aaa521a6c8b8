/*
 * Handles the payment-password check on the withdraw screen in the same pattern as VerifyCallback.
 * It shows a progress dialog at start, stores response.result in withdrawCardId, and on success
 * closes the password dialog and opens the bank list on its withdrawal page. When isNotCode100032
 * holds, a box with retry and find-password buttons appears; other failures toast the server
 * message.
 */
package com.valnorix.circle.purse.activity;

import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.purse.model.BaseResponse;
import com.valnorix.circle.views.CustomToast;

class WithdrawVerifyCallback extends ApiClient.ResponseCallback<BaseResponse>
{
  final MLSPayWithdrawActivity activity;

  WithdrawVerifyCallback(MLSPayWithdrawActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onStart(long requestId)
  {
    ApiClient.registerRequest(requestId);
    this.activity.showValnorixDialog();
  }

  @Override
  public void onFailure(int code, BaseResponse response, String message)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(BaseResponse response)
  {
    this.activity.dismissDialog();

    if (response != null) {
      // withdrawCardId is overwritten before the success check, so failed replies replace it too.
      this.activity.withdrawCardId = response.result;

      if (response.isSuccess()) {
        this.activity.dismissPasswordDialog();

        Intent intent = new Intent(this.activity, MLSPayBankListActivity.class);

        // defaultPage selects the bank list's page. Name, result, the balance kept in cardType and
        // withdrawAmount travel as name, r, myBalance and withdrawBalance.
        intent.putExtra("defaultPage", "WITHDRAWBANKLISTS");
        intent.putExtra("name", this.activity.cardName);
        intent.putExtra("r", response.result);
        intent.putExtra("myBalance", this.activity.cardType);
        intent.putExtra("withdrawBalance", this.activity.withdrawAmount);
        intent.putExtra("title", "提现");
        this.activity.startActivity(intent);
      } else if (response.isNotCode100032()) {
        this.activity.dismissPasswordDialog();

        new MessageBoxDialog.MessageBoxBuilder(this.activity, 2)
          .setMessage(R.string.order_fastpay_password_error, R.style.MessageBoxMessageStyle)
          .setPositiveButton(R.string.order_fastpay_password_input, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new WithdrawRetryClickListener(this))
          .setNegativeButton(R.string.order_fastpay_password_find, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new WithdrawForgotPasswordClickListener(this))
          .create().show();
      }
      else
      {
        this.activity.dismissPasswordDialog();
        CustomToast.makeToast(this.activity, response.getMessage(), 2000).show();
      }
    }
  }
}
