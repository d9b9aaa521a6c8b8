/*
 * Turns the outcome of one API request into a message for the activity's addressHandler. A failure
 * posts code 1005 with no payload, and a success posts code 1004 with the raw response string as
 * obj. In AddressMessageHandler, 1004 is the code parsed as province, city and district lists.
 */
package com.valnorix.circle.address.activity;

import android.os.Message;

import com.valnorix.circle.api.ApiClient;

class AddressDetailRequestCallback
  extends ApiClient.ResponseCallback<String>
{
  final MyAddressActivity activity;
  
  AddressDetailRequestCallback(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int statusCode, String result, String rawBody)
  {
    Message message = new Message();
    // AddressMessageHandler has no case for 1005, so there it only dismisses the dialog and clears
    // the submitting flag.
    message.what = 1005;
    this.activity.addressHandler.sendMessage(message);
  }
  
  @Override
  public void onSuccess(String response)
  {
    Message message = new Message();
    message.obj = response;
    message.what = 1004;
    this.activity.addressHandler.sendMessage(message);
  }
}
