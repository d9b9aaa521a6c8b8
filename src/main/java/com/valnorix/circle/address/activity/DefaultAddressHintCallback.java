/*
 * Checks whether the user has any saved address. When the reply lists none, the form hides the
 * default checkbox row and shows a fixed notice instead. The progress dialog is closed on both
 * failure and success.
 */
package com.valnorix.circle.address.activity;

import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.JsonUtil;

class DefaultAddressHintCallback
  extends ApiClient.ResponseCallback<String>
{
  final MyAddressActivity activity;
  
  DefaultAddressHintCallback(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int statusCode, String result, String rawBody)
  {
    // A failure changes nothing else, so the checkbox row stays as it was.
    this.activity.dismissDialog();
  }
  
  @Override
  public void onSuccess(String response)
  {
    this.activity.dismissDialog();
    if (!TextUtils.isEmpty(response))
    {
      org.json.simple.JSONObject root = JsonUtil.parseJson(response);
      org.json.simple.JSONObject data = JsonUtil.getMap(root, "data");
      int code = JsonUtil.getInteger(data, "code");
      // returnTag is updated even when code is nonzero.
      this.activity.returnTag = JsonUtil.getString(root, "r");
      if (code == 0)
      {
        org.json.simple.JSONArray addrInfo = JsonUtil.getArray(data, "addrInfo");
        // no saved address yet: the new one becomes the default
        if ((addrInfo == null) || (addrInfo.size() == 0))
        {
          // A null or empty addrInfo counts as having no saved address; a non-empty list leaves
          // the row untouched.
          this.activity.defaultContainer.setVisibility(View.GONE);
          this.activity.defaultText.setVisibility(View.VISIBLE);
          // The notice text is fixed in code rather than taken from resources.
          this.activity.defaultText.setText("当前地址已自动设置为默认地址");
        }
      }
    }
  }
}
