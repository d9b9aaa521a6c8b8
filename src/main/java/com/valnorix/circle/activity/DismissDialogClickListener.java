/*
 * A dialog button handler for HomeActivity that only dismisses the dialog; the activity reference
 * and the pressed button are not used.
 */
package com.valnorix.circle.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    DismissDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
