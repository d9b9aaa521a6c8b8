/*
 * Handles the reply to the phone-number check that comes before registration for one phone. Both
 * outcomes dismiss the progress dialog. An error of bound_to_another_account or
 * mobile_already_active calls onRegisterFailed with code 3 and the phone; otherwise the body's
 * message or a fallback string is shown. On success, a body whose errorCode is not -1 goes on to
 * requestAuthCode.
 */
package com.valnorix.circle.profile.fragment;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.register.model.RegisterErrorResult;
import com.valnorix.circle.views.CustomToast;

class RegisterVerifyCallback extends ResponseCallback<RegisterErrorResult> {

    final String phone;
    final RegisterFragment fragment;

    RegisterVerifyCallback(RegisterFragment registerfragment, String s) {
        fragment = registerfragment;
        phone = s;
    }

    @Override
    public void onFailure(int errorCode, RegisterErrorResult result, String message) {

    	     ((BaseActivity)fragment.getActivity()).dismissDialog();

        // With no body, only the errorCode is handled, by AccountApi.
        if (result != null) {

			  if ("bound_to_another_account".equals(result.error) || "mobile_already_active".equals(result.error)) {
              fragment.onRegisterFailed(3, phone, null);
			  } else if ( result != null && !TextUtils.isEmpty(result.getErrorMessage()) )  {

                   CustomToast.makeToast(fragment.getActivity(),result.getErrorMessage() , 2000).show();

			  }

			  else
	          {
				   // Failures that have a body but no message show serverbusy, whereas the same
				   // case on the success path shows register_verify_error.
				   CustomToast.makeToast(fragment.getActivity(), R.string.serverbusy, 2000).show();
	          }

        } else {

		   AccountApi.getInstance().handleErrorCode(errorCode);
        }
    }

    @Override
    public void onSuccess(RegisterErrorResult result) {

         ((BaseActivity)fragment.getActivity()).dismissDialog();

           // Any errorCode other than -1 counts as success and requests the SMS code (its answer
           // moves to the auth-code stage); -1 falls through to the error branches below.
           if ( result != null && result.errorCode != -1 ) {

              fragment.requestAuthCode(phone);

           } else  if (result != null && "bound_to_another_account".equals(result.error)
                   || result != null && "mobile_already_active".equals(result.error)) {

                  // The || splits the condition into two &&-guarded halves, each with its own null
                  // check. A null body therefore matches no branch above the last one and shows
                  // register_verify_error.
                  fragment.onRegisterFailed(3, phone, null);
		   } else if ( result != null && !TextUtils.isEmpty(result.getErrorMessage()) )  {

		         CustomToast.makeToast(fragment.getActivity(), result.getErrorMessage(), 2000).show();

		   }

	        else  {
		   	  CustomToast.makeToast(fragment.getActivity(), R.string.register_verify_error, 2000).show();

		   }
    }
}
