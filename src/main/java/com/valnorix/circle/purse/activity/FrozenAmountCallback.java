/*
 * Handles the merchant account reply for ProfilePurseActivity. After closing the loading dialog,
 * it shows the formatted frozen amount and stores it as freezeAmount. It then posts UPDATE_ACCOUNT
 * with that amount so the balance total can be recomputed.
 */
package com.valnorix.circle.purse.activity;

import android.os.Message;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.AmountResponse;
import com.valnorix.circle.util.AppUtils;

class FrozenAmountCallback extends ResponseCallback<AmountResponse> {
    final ProfilePurseActivity activity;

    FrozenAmountCallback(ProfilePurseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, AmountResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(AmountResponse result){
        activity.dismissDialog();
        if (null != result && "000000".equals(result.code)
                && result.info != null) {
            activity.freezeAccount.setText(AppUtils.formatPriceString(result.info.amount));
            // freezeAmount starts at -1; once both it and usableAmount are set, onStateChanged
            // shows their sum.
            activity.freezeAmount = Double.valueOf(result.info.amount);
            Message msg = activity.handler.obtainMessage();
            msg.what = ProfilePurseActivity.UPDATE_ACCOUNT;
            msg.obj = Double.valueOf(result.info.amount);
            activity.handler.sendMessage(msg);
        }
    }
}
