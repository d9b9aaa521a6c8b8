/*
 * Handles a password-change reply much like the callback that closes the activity. On a "0" code
 * it saves the password-set flag in AppPrefs and then keeps ChangePasswordActivity open, swapping
 * its layout for the success view. Failures close the dialog and show a network hint for error
 * code -1, or a generic failure text otherwise.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.register.model.RegisterEnvelope;
import com.valnorix.circle.views.CustomToast;

class ChangePwdSuccessCallback extends ResponseCallback<RegisterEnvelope> {

    final ChangePasswordActivity activity;

    ChangePwdSuccessCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RegisterEnvelope envelope) {
        activity.dismissDialog();
        if (envelope != null) {
            if (envelope == null || envelope.data == null) {
                CustomToast.makeToast(activity, activity.getString(R.string.change_pwd_submit_failed), 2000).show();
            } else {
                if ("0".equals(envelope.data.code)) {
                    CustomToast.makeToast(activity, envelope.data.message, 2000).show();
                    AppPrefs.setPwdSetting(activity, true);
                    // setContentView replaces the whole view tree, so views taken from the old
                    // layout are no longer on screen.
                    activity.setContentView(R.layout.changepwd_success_view);
                } else {
                    CustomToast.makeToast(activity, envelope.data.message, 2000).show();
                }
            }
        }
    }

    @Override
    public void onFailure(int errorCode, RegisterEnvelope envelope, String msg) {
        activity.dismissDialog();
        if (errorCode == -1) {
            // Failure toasts here use the application context rather than the activity.
            CustomToast.makeToast(activity.getApplicationContext(), activity.getString(R.string.network_error_hint), 2000).show();
        } else {
            CustomToast.makeToast(activity.getApplicationContext(), activity.getString(R.string.change_pwd_submit_failed), 2000).show();
        }
    }

}
