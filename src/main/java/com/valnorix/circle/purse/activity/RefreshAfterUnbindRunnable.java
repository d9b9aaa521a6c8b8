/*
 * Runs on the UI thread after a successful unbind and asks MyBankListActivity to drop the unbound
 * card id from its list.
 */
package com.valnorix.circle.purse.activity;

class RefreshAfterUnbindRunnable implements Runnable 
{
    final UnbindBankCallback parent;

    RefreshAfterUnbindRunnable(UnbindBankCallback ubar) 
    {
        this.parent = ubar;
    }

    @Override
    public void run() 
    {
        parent.activity.removeBankFromList(parent.bankId);
    }
}
