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

  ConfirmClickListener(MLSPayFastPayActivity activity, String boundBankId)
  {
    this.activity = activity;
    this.boundBankId = boundBankId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.unbindBankCard(this.boundBankId);
  }
}
