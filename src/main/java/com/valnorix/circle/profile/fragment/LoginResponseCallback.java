/*
 * Handles the reply to a password login made from the login fragment. Both outcomes dismiss the
 * progress dialog. A failure shows either the body's message or goes to the shared error handling.
 * A success calls bindRelation, and when a user is present it stores the login flag and profile
 * fields in AppPrefs, fetches user info and calls the application's uploadToken.
 */
package com.valnorix.circle.profile.fragment;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.register.model.LoginResult;
import com.valnorix.circle.views.CustomToast;

class LoginResponseCallback extends ResponseCallback<LoginResult> {

    final LoginFragment fragment;

    LoginResponseCallback(LoginFragment loginfragment) {
        fragment = loginfragment;
    }

    @Override
    public void onFailure(int errorCode, LoginResult result, String message) {

        ((BaseActivity)fragment.getActivity()).dismissDialog();

        // Only a body whose errorCode is -1 has its own message shown; every other failure,
        // including a null body, goes to AccountApi.handleErrorCode.
        if (result != null && result.errorCode == -1) {
            CustomToast.makeToast(fragment.getActivity(), result.getErrorMessage(), 2000).show();
        } else {
            AccountApi.getInstance().handleErrorCode(errorCode);
        }
    }

    @Override
    public void onSuccess(LoginResult result) {

        ((BaseActivity)fragment.getActivity()).dismissDialog();

        // bindRelation runs before the user check, so it happens even when the reply has no user.
        fragment.bindRelation();

        if (result != null && result.user != null) {

                        AppPrefs.setLoggedIn(fragment.getActivity(), true);
                        AppPrefs.setNickname(fragment.getActivity(), result.user.nickname);
                        AppPrefs.setUserId(fragment.getActivity(), result.user.userId);
                        AppPrefs.setAvatar(fragment.getActivity(), result.user.avatar);

                        fragment.fetchUserInfo();

                        ValnorixApplication.uploadToken("1");

        } else {
           // A success reply without a user is reported as an invalid username or password.
           CustomToast.makeToast(fragment.getActivity(), fragment.getResources().getString(R.string.invalid_username_password), 2000).show();
        }
    }
}
