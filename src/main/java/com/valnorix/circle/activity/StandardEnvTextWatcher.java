/*
 * Mirrors an edit box into ChangeStandardEnvironment: each text change copies the full text into
 * its environment field. The labels are refreshed after the edit is applied, so refreshLabels
 * always sees the new value.
 */
package com.valnorix.circle.activity;

import android.text.Editable;
import android.text.TextWatcher;

class StandardEnvTextWatcher implements TextWatcher {

    final ChangeStandardEnvironment environment;

    StandardEnvTextWatcher(ChangeStandardEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        environment.environment = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        environment.refreshLabels();
    }

}
