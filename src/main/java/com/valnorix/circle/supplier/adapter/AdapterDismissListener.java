/*
 * Cancel button handler for GoodsSaleAdapter's delete confirmation dialog. It only dismisses the
 * dialog, so no request is sent and the item stays listed.
 */
package com.valnorix.circle.supplier.adapter;

import android.content.DialogInterface;

class AdapterDismissListener implements DialogInterface.OnClickListener {
    final GoodsSaleAdapter adapter;

    AdapterDismissListener(GoodsSaleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
