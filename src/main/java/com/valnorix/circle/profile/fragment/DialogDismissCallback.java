/*
 * Close listener for a PromoteDialog shown from the login fragment; closing the dialog triggers
 * nothing here.
 */
package com.valnorix.circle.profile.fragment;

import com.valnorix.circle.dialog.PromoteDialog;

class DialogDismissCallback implements PromoteDialog.CloseListener {

    final LoginFragment fragment;

    DialogDismissCallback(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void onClose() {
    }
}
