/*
 * Dialog button in VerifyCallback's password-error box. It closes the box and routes to the
 * find-password page, built by UrlConfig.resolveUrl from that path and the verify activity's
 * sourceId, through UrlRouter.parseProtocol.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

class ForgotPasswordClickListener
  implements DialogInterface.OnClickListener
{
  final VerifyCallback verifyCallback;

  ForgotPasswordClickListener(VerifyCallback verifyCallback)
  {
    this.verifyCallback = verifyCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    UrlRouter.parseProtocol(UrlConfig.resolveUrl(this.verifyCallback.activity.getApplicationContext(), "/security/?from=weiquan#/selectcard/findpassword", this.verifyCallback.activity.sourceId), this.verifyCallback.activity);
  }
}
