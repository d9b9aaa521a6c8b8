/*
 * Reveals the save button in ContactDetailActivity after any edit to the watched text, and leaves
 * it visible even if the text is changed back; the other two callbacks do nothing.
 */
package com.valnorix.circle.im.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valnorix.circle.R;

class TitleSaveTextWatcher implements TextWatcher {
    final ContactDetailActivity activity;

    TitleSaveTextWatcher(ContactDetailActivity activity) {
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
        activity.findViewById(R.id.title_save).setVisibility(View.VISIBLE);
    }
}
