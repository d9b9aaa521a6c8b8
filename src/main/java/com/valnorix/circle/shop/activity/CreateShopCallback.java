/*
 * Completes the shop-creation request sent by CreateShopActivity.createShop by closing its
 * progress dialog. On an errorCode of 0 it records the open-shop flag and switches to the main
 * screen.
 */
package com.valnorix.circle.shop.activity;

import android.content.Intent;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CreateShopCallback extends ApiClient.ResponseCallback<ErrorResponse> {

    final CreateShopActivity activity;

    CreateShopCallback(CreateShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ErrorResponse data) {
        activity.dismissDialog();
        // A null body only closes the dialog and shows no message.
        if (data != null) {
            // Code 0 saves the flag before MainActivity starts on tab 0, and finish() keeps this
            // screen out of the back stack. Any other code only shows the server's message.
            if (data.errorCode == 0) {
                AppPrefs.setOpenShopStatus(activity, true);
                CustomToast.makeToast(activity.getBaseContext(), data.message, 2000).show();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("checkedTabPosition", 0);
                activity.startActivity(intent);
                activity.finish();
            } else {
                CustomToast.makeToast(activity.getBaseContext(), data.message, 2000).show();
            }
        }
    }

    @Override
    public void onFailure(int i, ErrorResponse data,String failUrl) {
        // Failures only close the dialog; the user sees no message.
        activity.dismissDialog();
    }

}
