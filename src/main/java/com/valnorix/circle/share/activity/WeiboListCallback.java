/*
 * Request listener that parses one page of Weibo users into CircleUser objects, adds them to the
 * activity's lists, and then tells the activity's handler which list to refresh.
 */
package com.valnorix.circle.share.activity;

import android.text.TextUtils;

import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.profile.data.CircleUser;

import java.util.ArrayList;

class WeiboListCallback extends RequestHelper.RequestListener {
  final ShareToSinaWeiboActivity activity;

  WeiboListCallback(ShareToSinaWeiboActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(RequestHelper.RequestException exception) {
    activity.hideFooterViews(false);
  }

  @Override
  public void onSuccess(String body) {
    if (!TextUtils.isEmpty(body)) {
      org.json.simple.JSONObject result = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(body);
      ArrayList<CircleUser> temp = CircleUser.parseList(result);
      if (temp == null) {
        temp = new ArrayList<CircleUser>();
      }
      // A page shorter than pageLimit sets isLoading to true; for example, 7 users with pageLimit
      // 10. That flag is then passed to hideFooterViews.
      if (temp == null || temp.size() < activity.pageLimit) {
        activity.isLoading = true;
      } else {
        activity.isLoading = false;
      }

      activity.atTargets.addAll(temp);
      activity.offset = activity.atTargets.size();
      // While hasMore is false, the page goes to friends with message 4. Otherwise it goes to
      // suggestedFriends with message 5, a non-empty list clears hasMore, and later pages use a
      // pageLimit of 10.
      if (!activity.hasMore) {
        activity.friends.addAll(temp);
        activity.handler.sendEmptyMessage(4);
      } else {
        activity.suggestedFriends.addAll(temp);
        if (activity.suggestedFriends.size() > 0) {
          activity.hasMore = false;
        }
        activity.pageLimit = 10;
        activity.handler.sendEmptyMessage(5);
      }
      activity.hideFooterViews(activity.isLoading);
    }
    // isLoading2 is cleared on every success, including an empty body, but never in onError.
    activity.isLoading2 = false;
  }
}
