/*
 * Mirrors an edit box into ChangeWapEnterEnvironment: each text change stores the full text as its
 * host, and once the edit is applied refreshUrls is called with host already holding the new text.
 */
package com.valnorix.circle.activity;

import android.text.Editable;
import android.text.TextWatcher;

class WapEnterEnvTextWatcher implements TextWatcher {

    final ChangeWapEnterEnvironment environment;

    WapEnterEnvTextWatcher(ChangeWapEnterEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        environment.host = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        environment.refreshUrls();
    }

}
