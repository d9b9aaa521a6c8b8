package com.valnorix.circle.purse.activity;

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
    // with FLAG_ACTIVITY_CLEAR_TOP (67108864), so activities above an existing instance are
    // cleared.
    switch (this.activity.operType) {
    case 3:
      Intent intent = new Intent(this.activity, MLSPayBankListActivity.class);
      intent.setFlags(67108864);
      this.activity.startActivity(intent);
      this.activity.setResult(-1);
      this.activity.finish();
      break;
    default:
      this.activity.setResult(-1);
      this.activity.finish();
    }
  }
}
