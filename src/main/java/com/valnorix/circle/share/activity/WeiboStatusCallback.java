/*
 * Request listener that parses the status object of the response into activity.weiboUser. When
 * that user has Weibo disabled, it sends message 6 to the activity's handler. Errors are ignored.
 */
package com.valnorix.circle.share.activity;

import android.text.TextUtils;

import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.profile.data.ShareSettings;
import com.valnorix.circle.util.JsonUtil;

class WeiboStatusCallback extends RequestHelper.RequestListener {
  final ShareToSinaWeiboActivity activity;

  WeiboStatusCallback(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(RequestHelper.RequestException exception) {
  }

  @Override
  public void onSuccess(String body) {
    if (!TextUtils.isEmpty(body)) {
      org.json.simple.JSONObject response = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(body);
      org.json.simple.JSONObject weiboSettings = JsonUtil.getMap(response, "status");
      // weiboUser is overwritten even when parsing yields null, and in that case no message is
      // sent.
      activity.weiboUser = ShareSettings.parse(weiboSettings);
      if (activity.weiboUser != null && !activity.weiboUser.weiboEnabled) {
        activity.handler.sendEmptyMessage(6);
      }
    }
  }
}
