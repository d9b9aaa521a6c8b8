/*
 * Handles the payment-password check on the verify-bank screen and shows a progress dialog when
 * the request starts. On success it closes the password dialog, starts any pending intent for
 * result with cachedText under "r", and updates the bound password status when bankStatus is 1.
 * When isNotCode100032 holds, a box with retry and find-password buttons appears; other failures
 * toast the server message.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.purse.model.BaseResponse;
import com.valnorix.circle.views.CustomToast;

class VerifyCallback extends ApiClient.ResponseCallback<BaseResponse>
{
  final MLSPayVerifyBankActivity activity;

  VerifyCallback(MLSPayVerifyBankActivity activity)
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
      // cachedText is overwritten before the success check, so failed replies replace it too.
      this.activity.cachedText = response.result;

      if (response.isSuccess()) {
        this.activity.dismissPasswordDialog();

        if (this.activity.pendingIntent != null)
        {
          this.activity.pendingIntent.putExtra("r", this.activity.cachedText);
          this.activity.startActivityForResult(this.activity.pendingIntent, 199);

          // pendingIntent is cleared after launch so a later success cannot start it again;
          // CardNumberWatcher also clears it when the card number changes.
          this.activity.pendingIntent = null;
        }
        if (this.activity.bankStatus == 1)
        {
          new WalletApi(this.activity).modifyBoundPasswordStatus(this.activity.boundCardId, null);
        }
      } else if (response.isNotCode100032()) {
        this.activity.dismissPasswordDialog();

        new MessageBoxDialog.MessageBoxBuilder(this.activity, 2)
          .setMessage(R.string.order_fastpay_password_error, R.style.MessageBoxMessageStyle)
          .setPositiveButton(R.string.order_fastpay_password_input, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new RetryPasswordClickListener(this))
          .setNegativeButton(R.string.order_fastpay_password_find, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new ForgotPasswordClickListener(this))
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
