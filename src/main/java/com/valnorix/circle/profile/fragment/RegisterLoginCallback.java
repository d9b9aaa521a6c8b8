/*
 * Handles the profile and shop reply fetched after registration and routes the new user. Both
 * outcomes dismiss the progress dialog, and nothing more happens unless data and userInfo are
 * present. canOpenCircle "1" opens CreateShopActivity, "0" with no message opens MainActivity, and
 * "0" with a message only shows it; either navigation finishes the hosting activity.
 */
package com.valnorix.circle.profile.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.ShopResponse;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.views.CustomToast;

class RegisterLoginCallback extends ResponseCallback<ShopResponse> {


    final RegisterFragment fragment;

    RegisterLoginCallback(RegisterFragment registerfragment) {

        fragment = registerfragment;
    }

    @Override
    public void onFailure(int errorCode, ShopResponse result, String message) {

        ((BaseActivity)(fragment.getActivity())).dismissDialog();

    }

    @Override
    public void onSuccess(ShopResponse result) {

       ((BaseActivity)(fragment.getActivity())).dismissDialog();

        if(result != null && result.data!=null && result.data.userInfo !=null) {

			 // Any value other than "1" or "0", including null, matches neither branch, so the
			 // user stays on the current screen.
			 if ("1".equals(result.data.userInfo.canOpenCircle)) {

                 AppPrefs.setOpenShopStatus(fragment.getActivity(), false);
                Intent intent = new Intent(fragment.getActivity(), CreateShopActivity.class);
                 fragment.accounts= result.data.circleInfos ;
                 // accounts is stored on the fragment in either case; the first circle's non-empty
                 // image is handed to CreateShopActivity as circle_img.
                 if(fragment.accounts != null && fragment.accounts.size() !=0 && result.data.circleInfos.get(0) != null && !TextUtils.isEmpty(result.data.circleInfos.get(0).img)) {
                  intent.putExtra("circle_img", result.data.circleInfos.get(0).img);
                 }
                 fragment.startActivity(intent);
                 fragment.getActivity().finish();
             }
			else if("0".equals(result.data.userInfo.canOpenCircle)) {

				// A non-empty message with "0" is treated as a refusal: the message is shown, the
				// status is stored as false and no navigation happens.
				if(TextUtils.isEmpty(result.data.userInfo.openCircleMessage)) {
                 AppPrefs.setOpenShopStatus(fragment.getActivity(), true);
                 Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                 fragment.startActivity(intent);
                 fragment.getActivity().finish();
				} else {
				     CustomToast.makeToast(fragment.getActivity(), result.data.userInfo.openCircleMessage, 2000).show();
				     AppPrefs.setOpenShopStatus(fragment.getActivity(), false);
				}

			}

        }

    }
}
