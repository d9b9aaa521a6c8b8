/*
 * Handles the reply to a password-status check for one mobile number from the login fragment. Both
 * outcomes clear requestInFlight. When the body reports code 0, a set-password choice dialog is
 * shown, and its SetPasswordDialogListener holds this callback so that confirming can read the
 * fragment and the mobile.
 */
package com.valnorix.circle.profile.fragment;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.dialog.ActionChoiceDialog;
import com.valnorix.circle.register.model.StatusResponse;

class PasswordCheckCallback extends ResponseCallback<StatusResponse> {

    final LoginFragment fragment;
    final String mobile;

    PasswordCheckCallback(LoginFragment loginfragment, String mobile) {
        fragment = loginfragment;
        this.mobile = mobile;
    }

    @Override
    public void onFailure(int errorCode, StatusResponse result, String message) {
        fragment.requestInFlight = false;
    }

    @Override
    public void onSuccess(StatusResponse result) {
        fragment.requestInFlight = false;

        if (result != null && result.data != null && result.data.code == 0) {

            // The dialog is created once and cached on the fragment. Later checks reuse it, so it
            // keeps the listener, and the mobile, of the first check that built it.
            if (fragment.dialog == null) {
                fragment.dialog = new ActionChoiceDialog(fragment.getActivity(), R.style.Theme_at_her,
                        fragment.getString(R.string.change_pwd_please_set), fragment.getString(R.string.change_pwd_btn_set),
                        fragment.getString(R.string.share_cancle), new SetPasswordDialogListener(this));
            }

            fragment.dialog.show();
        }
    }
}
