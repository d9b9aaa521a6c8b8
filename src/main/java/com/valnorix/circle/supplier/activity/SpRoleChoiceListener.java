/*
 * Listener for the proxy level dialog on the user manager screen. Confirming closes the dialog and
 * passes the chosen index, together with the role names, to updateLevels; cancelling only closes
 * the dialog.
 */
package com.valnorix.circle.supplier.activity;

import android.app.Dialog;

import com.valnorix.circle.supplier.dialog.ProxyLevelDialog;

class SpRoleChoiceListener implements ProxyLevelDialog.ProxyLevelListener {
    final NewSpUsermanagerActivity activity;
    final String[] roleNames;

    SpRoleChoiceListener(NewSpUsermanagerActivity newSpUsermanagerActivity, String[] strArr) {
        this.activity = newSpUsermanagerActivity;
        this.roleNames = strArr;
    }

    @Override
    public void onConfirm(Dialog dialog, int i) {
        dialog.dismiss();
        // The index is whatever position the dialog reports, and updateLevels reads it against the
        // same roleNames array.
        this.activity.updateLevels(this.roleNames, i);
    }

    @Override
    public void onCancel(Dialog dialog, int i) {
        dialog.dismiss();
    }
}
