package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OperTypeClickListener
  implements DialogInterface.OnClickListener
{
  final MLSPayFastPayActivity activity;

  OperTypeClickListener(MLSPayFastPayActivity paramMLSPayFastPayActivity)
  {
    this.activity = paramMLSPayFastPayActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Every operation type finishes with RESULT_OK. Type 3 first reopens MLSPayBankListActivity
    // with FLAG_ACTIVITY_CLEAR_TOP (67108864), so activities above an existing instance are
    // cleared.
    switch (this.activity.operType) {
    case 3:
      Intent localIntent = new Intent(this.activity, MLSPayBankListActivity.class);
      localIntent.setFlags(67108864);
      this.activity.startActivity(localIntent);
      this.activity.setResult(-1);
      this.activity.finish();
      break;
    default:
      this.activity.setResult(-1);
      this.activity.finish();
    }
  }
}
