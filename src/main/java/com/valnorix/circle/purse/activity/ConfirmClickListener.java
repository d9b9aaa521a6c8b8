package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

/**
 * Dialog button that closes its dialog, then unbinds the bank card whose id was captured at
 * construction.
 */
class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final MLSPayFastPayActivity activity;
  final String boundBankId;

  ConfirmClickListener(MLSPayFastPayActivity paramMLSPayFastPayActivity, String paramString)
  {
    this.activity = paramMLSPayFastPayActivity;
    this.boundBankId = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.unbindBankCard(this.boundBankId);
  }
}
