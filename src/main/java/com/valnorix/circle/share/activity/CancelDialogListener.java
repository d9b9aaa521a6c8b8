/*
 * Dialog button handler that closes the activity's syncDialog, finishes ShareToSinaWeiboActivity,
 * and dismisses the clicked dialog last.
 */
package com.valnorix.circle.share.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final ShareToSinaWeiboActivity activity;

  CancelDialogListener(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.syncDialog.dismiss();
    activity.finish();
    dialog.dismiss();
  }
}
