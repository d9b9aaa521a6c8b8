/*
 * Dialog button handler for the proxy condition screen that only closes the dialog, leaving the
 * activity open, unlike the exit handler that also finishes it.
 */
package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

class ConditionCancelListener implements DialogInterface.OnClickListener {
    ConditionCancelListener(SupplierProxyConditionActivity supplierProxyConditionActivity) {
        this.activity = supplierProxyConditionActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    final SupplierProxyConditionActivity activity;
}
