package com.valnorix.circle.purse.activity;

import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.purse.model.BaseResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Handles the password check before a withdrawal. A null reply only closes the progress dialog.
 */
class WithdrawVerifyCallback extends ApiClient.ResponseCallback<BaseResponse>
{
  final MLSPayWithdrawActivity activity;

  WithdrawVerifyCallback(MLSPayWithdrawActivity paramMLSPayWithdrawActivity)
  {
    super();
    this.activity = paramMLSPayWithdrawActivity;
  }

  @Override
  public void onStart(long requestId)
  {
    ApiClient.registerRequest(requestId);
    this.activity.showValnorixDialog();
  }

  @Override
  public void onFailure(int paramInt, BaseResponse paramBaseResponse, String paramString)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(BaseResponse paramBaseResponse)
  {
    this.activity.dismissDialog();

    if (paramBaseResponse != null) {
      // withdrawCardId takes the server result on every non-null reply, whether or not it
      // succeeded.
      this.activity.withdrawCardId = paramBaseResponse.result;

      if (paramBaseResponse.isSuccess()) {
        this.activity.dismissPasswordDialog();

        // The bank list opens on its withdraw page with the result under "r", cardType as
        // "myBalance" and withdrawAmount as "withdrawBalance".
        Intent localIntent = new Intent(this.activity, MLSPayBankListActivity.class);

        localIntent.putExtra("defaultPage", "WITHDRAWBANKLISTS");
        localIntent.putExtra("name", this.activity.cardName);
        localIntent.putExtra("r", paramBaseResponse.result);
        localIntent.putExtra("myBalance", this.activity.cardType);
        localIntent.putExtra("withdrawBalance", this.activity.withdrawAmount);
        localIntent.putExtra("title", "提现");
        this.activity.startActivity(localIntent);
      } else if (paramBaseResponse.isNotCode100032()) {
        // When isNotCode100032 is true, the user can re-enter the password or open the
        // find-password page. Other failures toast the server message.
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
        CustomToast.makeToast(this.activity, paramBaseResponse.getMessage(), 2000).show();
      }
    }
  }
}
