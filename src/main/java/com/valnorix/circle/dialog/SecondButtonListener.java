/*
 * Handles the middle button of a message box. With a secondListener set, it reports
 * BUTTON_NEGATIVE and leaves closing to that listener; otherwise it dismisses the dialog itself.
 */
package com.valnorix.circle.dialog;

import android.app.Dialog;
import android.view.View;

class SecondButtonListener implements View.OnClickListener {
    final MessageBoxDialog.MessageBoxBuilder builder;
    final MessageBoxDialog dialog;

    SecondButtonListener(MessageBoxDialog.MessageBoxBuilder builder, MessageBoxDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.secondListener != null) {
            builder.secondListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
        } else {
            dialog.dismiss();
        }
    }
}
