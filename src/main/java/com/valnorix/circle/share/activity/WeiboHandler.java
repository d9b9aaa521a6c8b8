/*
 * Handler that forwards each message's what code to ShareToSinaWeiboActivity.onStateChanged, on
 * the looper of the thread that created it.
 */
package com.valnorix.circle.share.activity;

import android.os.Handler;
import android.os.Message;

class WeiboHandler extends Handler {
  final ShareToSinaWeiboActivity activity;

  WeiboHandler(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    activity.onStateChanged(msg.what);
  }
}
