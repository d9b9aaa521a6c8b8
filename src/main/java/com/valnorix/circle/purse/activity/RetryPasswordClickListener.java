/*
 * Dialog button in VerifyCallback's password-error box. It closes the box and reopens the verify
 * activity's password dialog for another try.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

class RetryPasswordClickListener
  implements DialogInterface.OnClickListener
{
  final VerifyCallback verifyCallback;

  RetryPasswordClickListener(VerifyCallback verifyCallback)
  {
    this.verifyCallback = verifyCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.verifyCallback.activity.showPasswordDialog();
  }
}
