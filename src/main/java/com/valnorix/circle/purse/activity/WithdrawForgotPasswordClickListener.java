/*
 * Dialog button in WithdrawVerifyCallback's password-error box. It closes the box and routes to
 * the find-password page, resolved by UrlConfig from that path and the withdraw activity's
 * withdrawParam, through UrlRouter.parseProtocol.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

class WithdrawForgotPasswordClickListener
  implements DialogInterface.OnClickListener
{
  final WithdrawVerifyCallback verifyCallback;

  WithdrawForgotPasswordClickListener(WithdrawVerifyCallback verifyCallback)
  {
    this.verifyCallback = verifyCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();

    UrlRouter.parseProtocol(UrlConfig.resolveUrl(this.verifyCallback.activity.getApplicationContext(), "/security/?from=weiquan#/selectcard/findpassword", this.verifyCallback.activity.withdrawParam), this.verifyCallback.activity);
  }
}
