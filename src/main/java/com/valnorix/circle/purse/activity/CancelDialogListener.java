/*
 * Negative button of the real-name prompt in ProfilePurseActivity; it only closes the dialog,
 * leaving autonymInfo and the screen unchanged.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProfilePurseActivity activity;

    CancelDialogListener(ProfilePurseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
