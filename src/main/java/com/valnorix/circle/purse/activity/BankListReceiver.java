package com.valnorix.circle.purse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the withdrawal cards of MLSPayBankListActivity on the update action, and only while it
 * shows the withdrawal list (WITHDRAWBANKLISTS).
 */
class BankListReceiver extends BroadcastReceiver
{
  final MLSPayBankListActivity activity;

  BankListReceiver(MLSPayBankListActivity paramMLSPayBankListActivity)
  {
    super();
    this.activity = paramMLSPayBankListActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (MLSPayBankListActivity.BANKLIST_RECEIVER_ACTION_UPDATE.equals(paramIntent.getAction())
        && this.activity.withdrawAdapter != null)
      this.activity.loadWithdrawBankList();
  }
}
