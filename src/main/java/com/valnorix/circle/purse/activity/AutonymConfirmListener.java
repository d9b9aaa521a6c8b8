/*
 * Positive button of the real-name prompt: it closes the dialog, then runs startAutonymFlow, which
 * does nothing while autonymInfo is null.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

class AutonymConfirmListener implements DialogInterface.OnClickListener {
    final ProfilePurseActivity activity;

    AutonymConfirmListener(ProfilePurseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startAutonymFlow();
    }
}
