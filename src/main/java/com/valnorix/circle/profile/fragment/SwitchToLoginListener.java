/*
 * Dialog button that moves from registration to the login panel. It first stores the phone in the
 * static LoginFragment.pendingUsername, then dismisses the dialog.
 */
package com.valnorix.circle.profile.fragment;

import android.content.DialogInterface;

import com.valnorix.circle.profile.activity.LoginActivity;

class SwitchToLoginListener implements android.content.DialogInterface.OnClickListener {

    final String phone;
    final RegisterFragment fragment;

    SwitchToLoginListener(RegisterFragment registerfragment, String phone) {
        fragment = registerfragment;

        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the fragment to be hosted by LoginActivity; any other host throws
        // ClassCastException.
        LoginActivity activity = (LoginActivity) fragment.getActivity();
        LoginFragment.pendingUsername = phone;
        activity.toLoginPanel(true);
        dialog.dismiss();
    }
}
