/*
 * Reloads the activity's bank list when a broadcast with the BANKLIST_RECEIVER_ACTION_UPDATE
 * action arrives, and ignores every other action.
 */
package com.valnorix.circle.purse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BankListUpdateReceiver extends BroadcastReceiver
{
  final MyBankListActivity activity;

  BankListUpdateReceiver(MyBankListActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (MyBankListActivity.BANKLIST_RECEIVER_ACTION_UPDATE.equals(intent.getAction()))
      this.activity.loadBankList();
  }
}
