package com.valnorix.circle.purse.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.UserInfoResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Handles the reply to the fast-pay submission and routes by success, the real-name requirement
 * and the operation type.
 */
class BankInfoCallback extends ApiClient.ResponseCallback<UserInfoResponse>
{
  final MLSPayFastPayActivity activity;

  BankInfoCallback(MLSPayFastPayActivity paramMLSPayFastPayActivity)
  {
    super();
    this.activity = paramMLSPayFastPayActivity;
  }

  @Override
  public void onStart(long requestId)
  {
    ApiClient.registerRequest(requestId);
  }

  @Override
  public void onFailure(int paramInt, UserInfoResponse paramUserInfoResponse, String paramString)
  {
    this.activity.dismissDialog();
  }

  @Override
  public void onSuccess(UserInfoResponse paramUserInfoResponse)
  {
    this.activity.dismissDialog();
    // rValue is stored before the isSuccess check, so failed replies overwrite it too.
    this.activity.rValue = paramUserInfoResponse.result;

    if (paramUserInfoResponse.isSuccess()) {
      // Only operation types 2, 3 and 4 act on success. Any other type leaves the screen open with
      // only the dialog closed.
      switch (this.activity.operType) {
      case 3:
      {
        Intent localObject = new Intent(this.activity, MLSPayBankListActivity.class);
        // Type 3 sends a broadcast whose action is named after MLSPayBankListActivity, then
        // reopens that screen with FLAG_ACTIVITY_CLEAR_TOP.
        this.activity.sendBroadcast(new Intent("com.valnorix.circle.purse.activity.MLSPayBankListActivity"));
        localObject.setFlags(67108864);
        this.activity.startActivity(localObject);
        this.activity.setResult(-1);
        this.activity.finish();
        break;
      }
      case 2:
      {
        Intent localIntent = new Intent(this.activity, AutonymStatusActivity.class);

        // real_name and user_id are added only when info is present, so AutonymStatusActivity can
        // start without them.
        if (paramUserInfoResponse.info != null) {
          localIntent.putExtra("real_name", paramUserInfoResponse.info.name);
          localIntent.putExtra("user_id", paramUserInfoResponse.info.identityNo);
        }
        this.activity.sendBroadcast(new Intent("com.valnorix.circle.purse.activity.ProfilePurseActivity"));

        this.activity.startActivity(localIntent);
        this.activity.setResult(-1);
        this.activity.finish();
        break;
      }
      case 4:
        this.activity.setResult(-1);
        this.activity.finish();
        break;
      default:
        break;
      }
    }
    else if (paramUserInfoResponse.isRealNameRequired()) {
      // A real-name requirement keeps the user on this screen with a toast. Every other failure
      // opens the failed-payment screen and finishes.
      if (!TextUtils.isEmpty(paramUserInfoResponse.message)) {
        CustomToast.makeToast(this.activity, paramUserInfoResponse.message, 4000).show();
      }
      else
      {
        CustomToast.makeToast(this.activity, R.string.order_fastpay_bankinfo_payoff_error, 4000).show();
      }
    }
    else {
      // Carries the server message, amount, order id, pay id and operation type to the failure
      // screen.
      Intent localObject = new Intent(this.activity, MLSPayFastPayPayFailedActivity.class);
      localObject.putExtra("failed_msg", paramUserInfoResponse.message);
      localObject.putExtra("total_price", this.activity.amount);
      localObject.putExtra("order_id", this.activity.orderId);
      localObject.putExtra("pay_id", this.activity.payIdValue);
      localObject.putExtra("oper_type", this.activity.operType);
      this.activity.startActivity(localObject);
      this.activity.setResult(-1);
      this.activity.finish();
    }
  }
}
