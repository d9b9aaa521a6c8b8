/*
 * Forwards a click on a message box's first button to the builder's firstListener as
 * BUTTON_POSITIVE, reading that listener at click time. With no listener set, the click does
 * nothing and the dialog stays open.
 */
package com.valnorix.circle.dialog;

import android.app.Dialog;
import android.view.View;

class FirstButtonListener implements View.OnClickListener {
    final MessageBoxDialog.MessageBoxBuilder builder;
    final MessageBoxDialog dialog;

    FirstButtonListener(MessageBoxDialog.MessageBoxBuilder builder, MessageBoxDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.firstListener != null) {
            builder.firstListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
        }
    }
}
