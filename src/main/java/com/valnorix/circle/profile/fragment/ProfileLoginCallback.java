/*
 * Handles the profile and shop reply fetched after a login and decides where the user goes next.
 * Both outcomes dismiss the progress dialog, and nothing more happens unless data and userInfo are
 * present. A refusal message with canOpenCircle "0" clears the session. Otherwise the shop id and
 * name are saved when present. A bound mobile number then leads to CreateShopActivity or
 * MainActivity, and a missing one leads to BindAccountActivity.
 */
package com.valnorix.circle.profile.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.ShopResponse;
import com.valnorix.circle.profile.activity.BindAccountActivity;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.views.CustomToast;

class ProfileLoginCallback extends ResponseCallback<ShopResponse> {


    final LoginFragment fragment;

    ProfileLoginCallback(LoginFragment loginfragment) {
        fragment = loginfragment;
    }

    @Override
    public void onFailure(int errorCode, ShopResponse result, String message) {

         ((BaseActivity)(fragment.getActivity())).dismissDialog();

    }

    @Override
    public void onSuccess(ShopResponse result) {

       ((BaseActivity)(fragment.getActivity())).dismissDialog();

        if(result != null && result.data!=null && result.data.userInfo !=null) {

            // Both conditions must hold. For example, "0" with an empty message falls through to
            // the else branch, and with a mobile present it opens MainActivity.
            if("0".equals(result.data.userInfo.canOpenCircle) && !TextUtils.isEmpty(result.data.userInfo.openCircleMessage)) {

                CustomToast.makeToast(fragment.getActivity(), result.data.userInfo.openCircleMessage, 2000).show();
                 // The session is cleared and the open-shop status is stored as false, with no
                 // navigation.
                 fragment.clearSession();
                AppPrefs.setOpenShopStatus(fragment.getActivity(), false);

            }

            else
            {

            	 // This check always passes here, because the outer check already required data.
            	 if (result.data!=null) {

                       if (result.data.shopInfo != null && !TextUtils.isEmpty(result.data.shopInfo.shopId)) {
                           AppPrefs.setShopId(fragment.getActivity(), result.data.shopInfo.shopId);
                           AppPrefs.setShopName(fragment.getActivity(), result.data.shopInfo.shopNick);
                       }

                       if(!TextUtils.isEmpty(result.data.userMobile))
                     {

		                 // Only the exact string "1" leads to shop creation with the open-shop
		                 // status false; any other value, including null, stores true and opens
		                 // MainActivity.
		                 if ("1".equals(result.data.userInfo.canOpenCircle)) {

		                     AppPrefs.setOpenShopStatus(fragment.getActivity(), false);
		                    Intent intent = new Intent(fragment.getActivity(), CreateShopActivity.class);
		                     fragment.accounts= result.data.circleInfos ;
		                     // The first circle's image is passed on as circle_img when it is
		                     // present and non-empty.
		                     if(fragment.accounts != null && fragment.accounts.size() !=0 && result.data.circleInfos.get(0) != null && !TextUtils.isEmpty(result.data.circleInfos.get(0).img)) {
		                      intent.putExtra("circle_img", result.data.circleInfos.get(0).img);
		                     }
		                    // Unless from equals "from_login", a broadcast with the login finish
		                    // action is sent; the hosting activity finishes in both cases.
		                    if(!"from_login".equals(fragment.from)) {
		                     fragment.getActivity().sendBroadcast(new Intent("com.valnorix.login.action.finish"));
		                     }

		                     fragment.startActivity(intent);
		                     fragment.getActivity().finish();
		                 }
		                 else {
		                     AppPrefs.setOpenShopStatus(fragment.getActivity(), true);
		                     Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		                     fragment.startActivity(intent);

		                    if(!"from_login".equals(fragment.from)) {
		                     fragment.getActivity().sendBroadcast(new Intent("com.valnorix.login.action.finish"));
		                    }
		                     fragment.getActivity().finish();
		                 }

                     }
                       else {

                     	 Intent intent = new Intent(fragment.getActivity(), BindAccountActivity.class);
                     	 // canOpenCircle is forwarded unchanged as openstatus, and unlike the
                     	 // other branches this one leaves the hosting activity running.
                     	 intent.putExtra("openstatus", result.data.userInfo.canOpenCircle);
                     	 fragment.accounts = result.data.circleInfos ;

                     	 if(fragment.accounts != null && fragment.accounts.size() !=0 && result.data.circleInfos.get(0) != null && !TextUtils.isEmpty(result.data.circleInfos.get(0).img)) {
                     	      intent.putExtra("circle_img", result.data.circleInfos.get(0).img);
                     	 }

                     	 fragment.startActivity(intent);

                     }

            	 }

            }

        }

    }
}
