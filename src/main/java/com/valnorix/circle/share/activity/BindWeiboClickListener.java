/*
 * Dialog button handler that opens WebActivity on the connect/auth page with type=weibo and the
 * bind flag set, started from ShareToSinaWeiboActivity for a result, then closes the dialog.
 */
package com.valnorix.circle.share.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.util.AppUtils;

class BindWeiboClickListener implements DialogInterface.OnClickListener {
  final ShareToSinaWeiboActivity activity;

  BindWeiboClickListener(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(activity, WebActivity.class);
    intent.putExtra("bind", true);
    intent.putExtra("uri", AppUtils.resolveUrl("connect/auth") + "?type=weibo");
    // The outcome comes back to the activity tagged with request code 100.
    activity.startActivityForResult(intent, 100);
    dialog.dismiss();
  }
}
