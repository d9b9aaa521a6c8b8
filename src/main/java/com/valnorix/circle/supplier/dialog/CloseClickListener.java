/*
 * Dismisses its InviteDialog when the ibtn_close button wired in InviteDialog.initViews is
 * clicked.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final InviteDialog dialog;

    CloseClickListener(InviteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
