/*
 * Dialog button that switches the registration fragment to its phone-number path by replaying a
 * tap on the use-phone view, then fills in the phone field.
 */
package com.valnorix.circle.profile.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.valnorix.circle.R;

class PhoneFallbackListener implements android.content.DialogInterface.OnClickListener {

    final String phone;
    final RegisterFragment fragment;

    PhoneFallbackListener(RegisterFragment registerfragment, String phone) {
        fragment = registerfragment;

        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onClick(fragment.rootView.findViewById(R.id.register_usephone));
        // An empty or null phone leaves the field as it is; the field is filled only after the
        // switch has run.
        if (!TextUtils.isEmpty(phone)) {
            fragment.phoneInput.setText(phone);
        }
        dialog.dismiss();
    }
}
