/*
 * Both dialog callbacks are empty, so either register-success choice runs no code here.
 */
package com.valnorix.circle;

import com.valnorix.circle.dialog.ActionChoiceDialog.ActionChoiceListener;

final class RegisterSuccessDialogListener implements ActionChoiceListener {
    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
