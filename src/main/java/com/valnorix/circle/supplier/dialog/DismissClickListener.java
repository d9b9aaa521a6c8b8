/*
 * Closes the owning popup when the view it is attached to is clicked.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final CascadePopup owner;

    DismissClickListener(CascadePopup dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
