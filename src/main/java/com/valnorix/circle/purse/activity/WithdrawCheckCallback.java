/*
 * Decides where the withdraw button leads once the behaviour check replies. A "000000" reply with
 * status "0" opens MLSPayWithdrawActivity with the verified name and purse id. Any other status
 * shows a one-button risk notice, and any other code shows the server's message. Replies missing
 * code, message, info or status do nothing beyond closing the loading dialog.
 */
package com.valnorix.circle.purse.activity;

import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.purse.model.StatusResponse;
import com.valnorix.circle.views.CustomToast;

class WithdrawCheckCallback extends ResponseCallback<StatusResponse> {
    final ProfilePurseActivity activity;

    WithdrawCheckCallback(ProfilePurseActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, StatusResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(StatusResponse result){
        activity.dismissDialog();
        if (null != result && null != result.code
                && null != result.message) {
            if (result.code.equals("000000")) {
                if (null != result.info && null != result.info.status) {
                    if (result.info.status.equals("0")) {
                        Intent intent = new Intent(activity, MLSPayWithdrawActivity.class);
                        // autonymInfo is read without a check here; ProfilePurseActivity only
                        // starts this check after storing a verified real-name reply.
                        intent.putExtra("name", activity.autonymInfo.info.name);
                        intent.putExtra("r", activity.purseId);
                        activity.startActivity(intent);
                    } else {
                        // 风险账户
                        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(
                                activity, 1);
                        // Every status other than "0" is treated as risky, and the dialog's OK
                        // button only closes it, through RiskDialogDismissListener.
                        builder.setMessage("当前账户状态存在风险，请联系客服处理",
                                R.style.MessageBoxTitleblackStyle)
                                .setPositiveButton("确定", R.style.DoneButtonStyle,
                                        R.drawable.btn_positive_bg, new RiskDialogDismissListener(this))
                                .create().show();

                    }
                }
            } else {
                // Codes other than "000000" show result.message with duration 1000.
                CustomToast.makeToast(activity.getApplicationContext(), result.message,
                        1000).show();
            }
        }
    }
}
