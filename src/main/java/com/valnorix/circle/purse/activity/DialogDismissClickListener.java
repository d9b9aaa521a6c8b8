/*
 * View click handler that closes the MessageBoxDialog it was built with when its view is tapped;
 * nothing on the MLSPayFastPayActivity changes.
 */
package com.valnorix.circle.purse.activity;

import android.view.View;

import com.valnorix.circle.dialog.MessageBoxDialog;

class DialogDismissClickListener implements View.OnClickListener {

    final MLSPayFastPayActivity activity;

    final MessageBoxDialog dialog;

    DialogDismissClickListener(MLSPayFastPayActivity activity, MessageBoxDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
