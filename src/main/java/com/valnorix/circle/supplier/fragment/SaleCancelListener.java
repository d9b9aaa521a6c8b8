/*
 * Negative-button listener for the sale fragment's pay-password dialog; a click only dismisses the
 * dialog and leaves the fragment untouched.
 */
package com.valnorix.circle.supplier.fragment;

import android.content.DialogInterface;

class SaleCancelListener implements DialogInterface.OnClickListener {
    final SupplierGoodsSaleFragment fragment;

    SaleCancelListener(SupplierGoodsSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
