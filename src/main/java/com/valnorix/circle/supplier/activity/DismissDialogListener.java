/*
 * Button handler for dialogs on the template editor that only dismisses the dialog, leaving the
 * editor open and its state unchanged.
 */
package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final AddOrEditProxyTemplateActivity activity;

    DismissDialogListener(AddOrEditProxyTemplateActivity addOrEditProxyTemplateActivity) {
        this.activity = addOrEditProxyTemplateActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
