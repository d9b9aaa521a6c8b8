/*
 * Request listener that turns the outcome of a Weibo request into handler messages: 2 for a
 * non-empty success body, 1 for an HTTP 400 error, and 3 for any other error.
 */
package com.valnorix.circle.share.activity;

import android.text.TextUtils;
import android.util.Log;

import com.valnorix.circle.http.RequestHelper;

class WeiboRequestCallback extends RequestHelper.RequestListener {
  final ShareToSinaWeiboActivity activity;

  WeiboRequestCallback(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(RequestHelper.RequestException exception) {
    Log.e("kxm", "error  " + exception.getResponseBody());
    if (exception.getStatusCode2() == 400) {
      activity.handler.sendEmptyMessage(1);
    } else {
      activity.handler.sendEmptyMessage(3);
    }
  }

  @Override
  public void onSuccess(String body) {
    if (!TextUtils.isEmpty(body)) {
      // An empty success body sends no message at all.
      activity.handler.sendEmptyMessage(2);
    }
  }
}
