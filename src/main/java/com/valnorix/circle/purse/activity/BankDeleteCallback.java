/*
 * Confirm action of the unbind dialog for one bank list row. It closes the dialog, looks up the
 * card at the stored position in the list activity's bankList, and asks the activity to unbind
 * that card id.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.purse.dialog.UnbundlingDialog;

class BankDeleteCallback implements UnbundlingDialog.OnUnbundlingListener 
{
    final BankItemClickListener bianicl;

    final UnbundlingDialog dialog;
    final int position;

    BankDeleteCallback(BankItemClickListener gabicl, UnbundlingDialog ud,
            int i) 
    {
        this.bianicl = gabicl;
        this.dialog = ud;
        this.position = i;
    }

    @Override
    public void onUnbundle() 
    {
        dialog.dismiss();
        // The position was captured when the row was tapped, so this check skips the request if
        // bankList is null or no longer that long.
        if (null != bianicl.activity.bankList 
            && bianicl.activity.bankList.size() > position) 
        {
            String bankId = bianicl.activity.bankList
                    .get(position)
                    .cardId;
            bianicl.activity.unbindBank(bankId);
        }
    }
}
