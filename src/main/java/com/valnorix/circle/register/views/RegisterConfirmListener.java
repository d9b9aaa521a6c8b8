/*
 * Handles the confirm dialog's accept button by calling startOneKeyRegister again with the
 * arguments captured when the dialog was built; because the dialog now exists, that call starts
 * the SMS flow instead of showing the dialog again, and the dialog is dismissed afterward.
 */
package com.valnorix.circle.register.views;

import android.content.DialogInterface;

class RegisterConfirmListener implements DialogInterface.OnClickListener {

    final OneKeyRegisterView owner;
    final String finishText;
    final String countdownFormat;
    final String initialText;
    final String registerType;

    RegisterConfirmListener(OneKeyRegisterView v, String finishText, String countdownFormat, String initialText, String registerType) {
        this.owner = v;
        this.finishText = finishText;
        this.countdownFormat = countdownFormat;
        this.initialText = initialText;
        this.registerType = registerType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startOneKeyRegister(finishText, countdownFormat, initialText, registerType);
        dialog.dismiss();
    }
}
