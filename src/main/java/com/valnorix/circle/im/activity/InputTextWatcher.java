/*
 * Swaps the input bar's more button for the send button whenever the message text becomes
 * non-blank, and back again when it becomes blank.
 */
package com.valnorix.circle.im.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.valnorix.circle.R;

class InputTextWatcher implements TextWatcher {

    private final ImActivity activity;

    InputTextWatcher(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text is trimmed first, so input of only spaces, for example "  ", still shows the more
        // button and hides send.
        if (TextUtils.isEmpty(s.toString().trim())) {
            activity.findViewById(R.id.im_more).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.im_send).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.im_more).setVisibility(View.GONE);
            activity.findViewById(R.id.im_send).setVisibility(View.VISIBLE);
        }
    }
    
}
