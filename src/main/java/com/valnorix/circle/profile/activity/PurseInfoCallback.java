/*
 * Loads the purse's pay password status for SettingActivity and sets up its change-pay-password
 * item. Both the tips text and the click target follow isSetPayPsd.
 */
package com.valnorix.circle.profile.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.views.CustomToast;

class PurseInfoCallback extends ApiClient.ResponseCallback<PayStatusResponse> {

    final SettingActivity activity;

    PurseInfoCallback(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, PayStatusResponse error, String raw) {
        activity.dismissDialog();
        // A failure shows the server's message when the body has one, and the network_error string
        // otherwise.
        if (error != null && error.data != null && !TextUtils.isEmpty(error.data.message)) {
            CustomToast.makeToast(activity, error.data.message, 2000).show();
        } else {
            CustomToast.makeToast(activity, R.string.network_error, 2000).show();
        }
    }

    @Override
    public void onSuccess(PayStatusResponse data) {
        if (data != null) {
            // sourceTag is stored for any non-null body, even one whose code is nonzero.
            activity.sourceTag = data.result;
            // Only code 0 with info present updates the item; otherwise its tips and click
            // listener stay as they were. The new listener keeps this body, so a later click acts
            // on this status.
            if (data.data != null && data.data.code == 0
                    && data.data.info != null) {
                if (data.data.info.isSetPayPsd > 0) {
                    activity.changePayPwdItem.setTips(R.string.change_pwd_title1);
                } else {
                    activity.changePayPwdItem.setTips(R.string.change_pwd_noset);
                }
                activity.changePayPwdItem.setOnClickListener(new PasswordSetClickListener(this, data));
            }
        }
    }
}
