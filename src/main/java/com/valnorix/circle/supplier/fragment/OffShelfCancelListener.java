/*
 * Negative-button listener for the off-shelf fragment's pay-password dialog; a click only
 * dismisses the dialog and leaves the fragment untouched.
 */
package com.valnorix.circle.supplier.fragment;

import android.content.DialogInterface;

class OffShelfCancelListener implements DialogInterface.OnClickListener {
    final SupplierGoodsOffShelfFragment fragment;

    OffShelfCancelListener(SupplierGoodsOffShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
