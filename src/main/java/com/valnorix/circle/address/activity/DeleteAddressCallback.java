/*
 * Finishes the delete flow: it closes the progress dialog passed in and reads the code from the
 * JSON "data" object. On success it shows a toast and returns result 200 carrying returnTag as
 * "r". Otherwise it shows the server's msg. Nothing runs once the activity is finishing.
 */
package com.valnorix.circle.address.activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.views.CustomToast;

class DeleteAddressCallback
  extends ApiClient.ResponseCallback<String>
{
  final MyAddressActivity activity;
  /**
   * This dialog is passed in by the caller and is separate from the activity's own progressDialog.
   */
  final ProgressDialog dialog;
  
  DeleteAddressCallback(MyAddressActivity activity, ProgressDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onFailure(int statusCode, String result, String rawBody)
  {
    // On failure the dialog is closed only while the activity is still active, and no message is
    // shown.
    if (!this.activity.isFinishing()) {
      this.dialog.dismiss();
    }
  }
  
  @Override
  public void onSuccess(String response)
  {
    if (!this.activity.isFinishing())
    {
      this.dialog.dismiss();
      // The body is parsed without an emptiness check, unlike the other string callbacks.
      org.json.simple.JSONObject data = JsonUtil.getMap((org.json.simple.JSONObject)org.json.simple.JSONValue.parse(response), "data");
      if (JsonUtil.getInteger(data, "code").intValue() == 0)
      {
        CustomToast.makeToast(this.activity, this.activity.getResources().getString(R.string.my_address_toast_deletesuccess), 4000).show();
        Intent intent = new Intent();
        intent.putExtra("r", this.activity.returnTag);
        // Result code 200 is the value used both here and by the save flow. The "r" extra carries
        // the tag saved by the last parsed reply.
        this.activity.setResult(200, intent);
        this.activity.finish();
      }
      else
      {
        // A nonzero code keeps the activity open and shows the server's msg.
        String msg = JsonUtil.getString(data, "msg");
        CustomToast.makeToast(this.activity, msg, 4000).show();
      }
    }
  }
}
