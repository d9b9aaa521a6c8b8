/*
 * Handles the wallet balance reply for ProfilePurseActivity. When the code is "000000" and info is
 * present, it stores the purse id, type and usable amount on the activity and shows the formatted
 * amount. It then posts UPDATE_ACCOUNT with that amount through the activity's handler, so the
 * total can be redrawn.
 */
package com.valnorix.circle.purse.activity;

import android.os.Message;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.AccountBalanceResponse;
import com.valnorix.circle.util.AppUtils;

class AccountInfoCallback extends ResponseCallback<AccountBalanceResponse> {
    final ProfilePurseActivity activity;

    AccountInfoCallback(ProfilePurseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, AccountBalanceResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(AccountBalanceResponse result){
        if (null != result && "000000".equals(result.code)
                && result.info != null) {
            activity.purseId = result.result;
            activity.usableAccount.setText(AppUtils.formatPriceString(result.info.amount));
            activity.purseType = result.info.type;
            // usableAmount starts at -1; once it is set here, onStateChanged can add it to
            // freezeAmount.
            activity.usableAmount = Double.valueOf(result.info.amount);
            Message msg = activity.handler.obtainMessage();
            msg.what = ProfilePurseActivity.UPDATE_ACCOUNT;
            msg.obj = Double.valueOf(result.info.amount);
            activity.handler.sendMessage(msg);
        }
    }
}
