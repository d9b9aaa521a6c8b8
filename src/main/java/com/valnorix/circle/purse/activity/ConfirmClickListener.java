package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

/**
 * Dialog button that closes its dialog, then shows the bank card error with the message captured
 * at construction.
 */
class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final MLSPayFastPayActivity activity;
  final String message;

  ConfirmClickListener(MLSPayFastPayActivity paramMLSPayFastPayActivity, String paramString)
  {
    this.activity = paramMLSPayFastPayActivity;
    this.message = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.queryBankCard(this.message);
  }
}
