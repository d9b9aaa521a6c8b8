/*
 * Cancel button handler for OffShelfAdapter's delete dialog. It only dismisses the dialog, so the
 * item stays and nothing is sent.
 */
package com.valnorix.circle.supplier.adapter;

import android.content.DialogInterface;

class FragmentDismissListener implements DialogInterface.OnClickListener {
    final OffShelfAdapter fragment;

    FragmentDismissListener(OffShelfAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
