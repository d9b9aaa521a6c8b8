/*
 * Handles the reply to an SMS auth-code request that the registration fragment sends for one phone
 * number. Both outcomes first dismiss the activity's progress dialog. The error code in the
 * envelope then chooses between a toast and moving on, and moving on passes the stored phone to
 * showAuthCodeStage.
 */
package com.valnorix.circle.profile.fragment;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.register.model.RegisterErrorResult;
import com.valnorix.circle.views.CustomToast;

class AuthCodeCallback extends ResponseCallback<RegisterErrorResult.ErrorEnvelope> {

    final String phone;
    final RegisterFragment fragment;

    AuthCodeCallback(RegisterFragment registerfragment,  String s) {

        super();

        fragment = registerfragment;
        phone = s;

    }

    @Override
    public void onFailure(int errorCode, RegisterErrorResult.ErrorEnvelope errorenvelope, String message) {

         ((BaseActivity)fragment.getActivity()).dismissDialog();

        // A non-zero code inside the envelope carries the server's own message, so that message is
        // shown; a missing envelope or a code of 0 leaves the errorCode to
        // AccountApi.handleErrorCode.
        if (errorenvelope != null && errorenvelope.error != null && errorenvelope.error.code != 0) {
            CustomToast.makeToast(fragment.getActivity(), errorenvelope.error.message, 2000).show();
        } else {
           AccountApi.getInstance().handleErrorCode(errorCode);
        }
    }

    @Override
    public void onSuccess(RegisterErrorResult.ErrorEnvelope result) {

         ((BaseActivity)fragment.getActivity()).dismissDialog();

        // Codes 0 and -3 both advance to the auth-code stage, but only code 0 first shows a
        // non-empty server message. Any other non-zero code only shows its message, and a missing
        // envelope or error shows the register_authcode_error string.
        if (result != null && result.error != null && result.error.code == 0) {

		   if(!TextUtils.isEmpty(result.error.message)) {

		     CustomToast.makeToast(fragment.getActivity(), result.error.message, 2000).show();

		   }

		   fragment.showAuthCodeStage(phone);

        } else  if (result != null && result.error != null && result.error.code == -3) {

		   	fragment.showAuthCodeStage(phone);

        } else if ( result != null && result.error != null &&  result.error.code != 0 ) {

             CustomToast.makeToast(fragment.getActivity(), result.error.message, 2000).show();
        }

        else
        {
        	  CustomToast.makeToast(fragment.getActivity(), R.string.register_authcode_error, 2000).show();

        }
    }
}
