/*
 * Text watcher shared by the price and count fields: after each change it hands the Editable to
 * SkuLayout.filterInput, whose deletions fire the watcher again until the text stops changing.
 */
package com.valnorix.circle.views.skulayout;

import android.text.Editable;
import android.text.TextWatcher;

class SkuTextWatcher implements TextWatcher{

    final SkuLayout layout;

    SkuTextWatcher(final SkuLayout layout){
        this.layout = layout;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        layout.filterInput(s, s.toString());
    }
}
