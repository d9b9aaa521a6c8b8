/*
 * Dialog button in WithdrawVerifyCallback's password-error box. It closes the box and shows the
 * withdraw screen's password dialog again.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

class WithdrawRetryClickListener
  implements DialogInterface.OnClickListener
{
  final WithdrawVerifyCallback verifyCallback;

  WithdrawRetryClickListener(WithdrawVerifyCallback verifyCallback)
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
