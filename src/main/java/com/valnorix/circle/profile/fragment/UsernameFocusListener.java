/*
 * When the username field gains focus and its text is numeric, asks the login fragment whether
 * that account exists; losing focus, or non-numeric text, does nothing.
 */
package com.valnorix.circle.profile.fragment;

import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {

    final LoginFragment fragment;

    UsernameFocusListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void onFocusChange(View view, boolean gotFocus) {
        String target = fragment.usernameInput.getText().toString();

        if (gotFocus && LoginFragment.isNumeric(target)) {
            fragment.checkAccountExists(target);
        }
    }
}
