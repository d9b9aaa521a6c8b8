/*
 * Dialog button handler for the proxy condition screen that closes the dialog and then finishes
 * the activity, so choosing it leaves the screen.
 */
package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

class ConditionExitListener implements DialogInterface.OnClickListener {
    ConditionExitListener(SupplierProxyConditionActivity supplierProxyConditionActivity) {
        this.activity = supplierProxyConditionActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before its host activity is finished, so it is not left showing
        // while the host goes away.
        dialogInterface.dismiss();
        this.activity.finish();
    }

    final SupplierProxyConditionActivity activity;
}
