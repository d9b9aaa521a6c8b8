/*
 * Enables the activity's next button whenever the amount field holds any text and disables it when
 * the field is emptied. It also switches the button's text colour between two gray shades; only
 * onTextChanged does anything.
 */
package com.valnorix.circle.wxpay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valnorix.circle.R;

class MoneyWatcher implements TextWatcher {
    final WXPayActivity activity;

    MoneyWatcher(WXPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables the button, even text that validateMoney later rejects.
        if (!TextUtils.isEmpty(s)) {
            activity.btnNext.setFocusable(true);
            activity.btnNext.setClickable(true);
            activity.btnNext.setTextColor(activity.getResources().getColor(R.color.next_bt_gray_normal));
        } else {
            activity.btnNext.setFocusable(false);
            activity.btnNext.setClickable(false);
            activity.btnNext.setTextColor(activity.getResources().getColor(R.color.next_bt_gray));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
