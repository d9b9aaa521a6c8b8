/*
 * Confirm button of an unbind dialog in MyBankListActivity. It asks the activity to delete the
 * given card id, then closes the dialog.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

/**
 * 解绑弹窗的确认按钮
 */
class UnbindConfirmListener implements DialogInterface.OnClickListener 
{
    final MyBankListActivity activity;
    final String bankId;

    UnbindConfirmListener(MyBankListActivity mbar, String bankId) 
    {
        this.activity = mbar;
        this.bankId = bankId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        // If the activity is finishing, nothing happens, and the dialog is not dismissed either.
        if (!activity.isFinishing())
        {
            activity.deleteBank(bankId);
            dialog.dismiss();
        }
    }
}
