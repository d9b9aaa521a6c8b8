package com.valnorix.circle.purse.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OperTypeClickListener
  implements DialogInterface.OnClickListener
{
  final MLSPayFastPayActivity activity;

  OperTypeClickListener(MLSPayFastPayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Every operation type finishes with RESULT_OK. Type 3 first reopens MLSPayBankListActivity
    // with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance are
    // cleared.
    switch (this.activity.operType) {
    case 3:
      Intent intent = new Intent(this.activity, MLSPayBankListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.startActivity(intent);
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
      break;
    default:
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
    }
  }
}
