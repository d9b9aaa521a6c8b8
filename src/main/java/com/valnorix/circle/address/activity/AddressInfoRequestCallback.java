/*
 * Posts the result of one API request to the activity's addressHandler. A failure sends code 1003
 * with no payload, and a success sends code 1002 with the raw response string as obj. In
 * AddressMessageHandler, 1002 is the code parsed as a saved address record.
 */
package com.valnorix.circle.address.activity;

import android.os.Message;

import com.valnorix.circle.api.ApiClient;

class AddressInfoRequestCallback
  extends ApiClient.ResponseCallback<String>
{
  final MyAddressActivity activity;
  
  AddressInfoRequestCallback(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int statusCode, String result, String rawBody)
  {
    Message message = new Message();
    // AddressMessageHandler has no case for 1003, so there only its shared dismiss-and-reset step
    // runs.
    message.what = 1003;
    this.activity.addressHandler.sendMessage(message);
  }
  
  @Override
  public void onSuccess(String response)
  {
    Message message = new Message();
    message.obj = response;
    message.what = 1002;
    this.activity.addressHandler.sendMessage(message);
  }
}
