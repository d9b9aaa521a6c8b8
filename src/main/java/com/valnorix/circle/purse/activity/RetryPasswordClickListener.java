package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

/**
 * Closes the message box and reopens the password dialog for another attempt.
 */
class RetryPasswordClickListener
  implements DialogInterface.OnClickListener
{
  final VerifyCallback verifyCallback;

  RetryPasswordClickListener(VerifyCallback paramVerifyCallback)
  {
    this.verifyCallback = paramVerifyCallback;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.verifyCallback.activity.showPasswordDialog();
  }
}
