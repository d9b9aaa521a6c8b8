/*
 * Dialog button handler for MyBankListActivity that just dismisses the dialog, so cancelling sends
 * no unbind request.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

/**
 * 解绑弹窗的取消按钮
 */
class DismissDialogListener implements DialogInterface.OnClickListener 
{
    final MyBankListActivity activity;

    DismissDialogListener(MyBankListActivity mbar) 
    {
        this.activity = mbar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        dialog.dismiss();
    }
}
