/*
 * Commits the typed label when the keyboard's Done action fires.
 */
package com.valnorix.circle.im.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InputEditorActionListener implements TextView.OnEditorActionListener{

    final AutoWrapView owner;

    InputEditorActionListener(AutoWrapView autoWrapView){
        owner=autoWrapView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId== EditorInfo.IME_ACTION_DONE){
            owner.commitInput();
        }

        // Returns true for every action, so all other editor actions are consumed and do nothing.
        return true;
    }
}
