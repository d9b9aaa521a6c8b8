/*
 * Dialog button handler that opens the password-recovery web page for a given phone number inside
 * WebActivity, titled with the get-password string, and then dismisses the dialog.
 */
package com.valnorix.circle.profile.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.WebActivity;

class FindPasswordListener implements android.content.DialogInterface.OnClickListener {

    final String phone;
    final RegisterFragment fragment;

    FindPasswordListener(RegisterFragment registerfragment, String phone) {
        fragment = registerfragment;

        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("webtitle", (fragment.getResources().getString(R.string.login_btn_get_passwd)));
        // The phone is appended as the mobile query value exactly as given, without URL encoding.
        String param = "http://m.shop.example/user/findPwd?mobile=" + phone;
        intent.putExtra("uri", param);
        intent.setClass(fragment.getActivity(), WebActivity.class);
        fragment.startActivity(intent);
        dialog.dismiss();
    }
}
