/*
 * OK button of the risky-account notice shown by WithdrawCheckCallback; it only closes the dialog,
 * so no withdrawal starts.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

class RiskDialogDismissListener implements DialogInterface.OnClickListener {
    final WithdrawCheckCallback parent;

    RiskDialogDismissListener(WithdrawCheckCallback parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
