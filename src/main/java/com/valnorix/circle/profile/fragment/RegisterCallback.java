/*
 * Handles the reply to account registration from the registration fragment. Both outcomes dismiss
 * the progress dialog. A failure shows the body's message when errorCode is -1 and otherwise
 * defers to AccountApi.handleErrorCode. A success with a user stores the login state and profile
 * in AppPrefs, fetches user info and shows a welcome toast.
 */
package com.valnorix.circle.profile.fragment;

import android.os.SystemClock;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.register.model.RegisterErrorResult;
import com.valnorix.circle.views.CustomToast;

class RegisterCallback extends ResponseCallback<RegisterErrorResult> {

    final RegisterFragment fragment;

    RegisterCallback(RegisterFragment registerfragment) {

        super();

        fragment = registerfragment;


    }

    @Override
    public void onFailure(int errorCode, RegisterErrorResult registerErrorResult, String message) {
        ((BaseActivity)fragment.getActivity()).dismissDialog();

        if(registerErrorResult != null && registerErrorResult.errorCode ==-1) {

        	 CustomToast.makeToast(fragment.getActivity(), registerErrorResult.getErrorMessage(), 2000).show();

        } else {

        	AccountApi.getInstance().handleErrorCode(errorCode);

        }
    }

    @Override
    public void onSuccess(RegisterErrorResult result) {

       ((BaseActivity)fragment.getActivity()).dismissDialog();

        // A success reply without a user counts as a failed registration and shows the
        // registerfail string.
        if(result != null && result.user !=null ) {

			AppPrefs.setLoggedIn(fragment.getActivity(), true);
            AppPrefs.setNickname(fragment.getActivity(), result.user.nickname);
            AppPrefs.setUserId(fragment.getActivity(), result.user.userId);
            AppPrefs.setAvatar(fragment.getActivity(), result.user.avatar);
			fragment.fetchUserInfo();

			// The nickname comes first in the welcome text; for example, the nickname "Ann" gives
			// "Ann" followed directly by the regist_welcome string, with no space added.
			CustomToast.makeToast(fragment.getActivity(), result.user.nickname + fragment.getResources().getString(R.string.regist_welcome), 2000).show();
			long lastResumeTime = (SystemClock.elapsedRealtime()-fragment.resumeTime) / 1000;
			int lastResume_time = (int)lastResumeTime;

        }

        else {

        	CustomToast.makeToast(fragment.getActivity(), fragment.getResources().getString(R.string.registerfail), 2000).show();

        }
    }


}
