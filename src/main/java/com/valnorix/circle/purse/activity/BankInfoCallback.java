/*
 * Handles the user-info reply on the fast-pay screen, storing response.result in rValue and then
 * picking the next screen by operType. On success, type 3 reopens the bank list, type 2 opens the
 * real-name status screen, type 4 just closes, and any other type stays. A real-name-required
 * reply only shows a toast, and any other reply opens the pay-failed screen.
 */
package com.valnorix.circle.purse.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.UserInfoResponse;
import com.valnorix.circle.views.CustomToast;

class BankInfoCallback extends ApiClient.ResponseCallback<UserInfoResponse>
{
  final MLSPayFastPayActivity activity;

  BankInfoCallback(MLSPayFastPayActivity activity)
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
  public void onFailure(int code, UserInfoResponse response, String message)
  {
    // A failed request only closes the progress dialog and leaves the activity open.
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(UserInfoResponse response)
  {
    this.activity.dismissDialog();
    this.activity.rValue = response.result;

    if (response.isSuccess()) {
      switch (this.activity.operType) {
      case 3:
      {
        Intent intent = new Intent(this.activity, MLSPayBankListActivity.class);
        this.activity.sendBroadcast(new Intent("com.valnorix.circle.purse.activity.MLSPayBankListActivity"));
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing bank list forward and clears the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        break;
      }
      case 2:
      {
        Intent intent = new Intent(this.activity, AutonymStatusActivity.class);

        // Identity extras are added only when info is present.
        if (response.info != null) {
          intent.putExtra("real_name", response.info.name);
          intent.putExtra("user_id", response.info.identityNo);
        }
        this.activity.sendBroadcast(new Intent("com.valnorix.circle.purse.activity.ProfilePurseActivity"));

        this.activity.startActivity(intent);
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        break;
      }
      case 4:
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        break;
      default:
        break;
      }
    }
    else if (response.isRealNameRequired()) {
      // The server message is preferred, and an empty or null one falls back to the bundled
      // string.
      if (!TextUtils.isEmpty(response.message)) {
        CustomToast.makeToast(this.activity, response.message, 4000).show();
      }
      else
      {
        CustomToast.makeToast(this.activity, R.string.order_fastpay_bankinfo_payoff_error, 4000).show();
      }
    }
    else {
      // The failed screen gets the server message, amount, order id, pay id and operType, and this
      // screen closes with RESULT_OK.
      Intent intent = new Intent(this.activity, MLSPayFastPayPayFailedActivity.class);
      intent.putExtra("failed_msg", response.message);
      intent.putExtra("total_price", this.activity.amount);
      intent.putExtra("order_id", this.activity.orderId);
      intent.putExtra("pay_id", this.activity.payIdValue);
      intent.putExtra("oper_type", this.activity.operType);
      this.activity.startActivity(intent);
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
    }
  }
}
