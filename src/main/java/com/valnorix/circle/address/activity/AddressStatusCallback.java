/*
 * Handles the reply to a request whose success needs no action. Only a nonzero code in the JSON
 * "data" object shows the server's msg as a toast. Failures are ignored.
 */
package com.valnorix.circle.address.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.views.CustomToast;

class AddressStatusCallback
  extends ApiClient.ResponseCallback<String>
{
  final MyAddressActivity activity;
  
  AddressStatusCallback(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int statusCode, String result, String rawBody) {}
  
  @Override
  public void onSuccess(String response)
  {
    // The isFinishing check keeps a toast from appearing over an activity that is closing. An
    // empty body is also skipped.
    if ((!this.activity.isFinishing()) && (!TextUtils.isEmpty(response)))
    {
      org.json.simple.JSONObject data = JsonUtil.getMap((org.json.simple.JSONObject)org.json.simple.JSONValue.parse(response), "data");
      // A code of 0 is treated as success, and nothing is shown.
      if (JsonUtil.getInteger(data, "code").intValue() != 0)
      {
        String msg = JsonUtil.getString(data, "msg");
        CustomToast.makeToast(this.activity, msg, 4000).show();
      }
    }
  }
}
