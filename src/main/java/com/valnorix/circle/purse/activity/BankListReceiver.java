/*
 * Listens for one action and, when it arrives, asks the bank list activity it was built with to
 * reload its withdrawal list. The activity's withdrawAdapter must already exist, so a broadcast
 * that arrives earlier does nothing.
 */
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
  /**
   * Held for the receiver's whole life, so the receiver should be unregistered when the activity
   * ends.
   */
  final MLSPayBankListActivity activity;

  BankListReceiver(MLSPayBankListActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The action is checked first, so any other broadcast sent to this receiver is ignored.
    if (MLSPayBankListActivity.BANKLIST_RECEIVER_ACTION_UPDATE.equals(intent.getAction())
        && this.activity.withdrawAdapter != null)
      this.activity.loadWithdrawBankList();
  }
}
