/*
 * Handles the reply to saving an address, whether new or edited. On success it sends a statistics
 * GET request and shows an edit or save toast. It then either reports to the web caller when
 * fromScheme is 1, or returns result 200 and finishes. An error code shows the server's msg. A
 * transport failure posts 1001 to addressHandler.
 */
package com.valnorix.circle.address.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.address.model.AddressResponse;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.views.CustomToast;

class SaveAddressCallback
  extends ApiClient.ResponseCallback<AddressResponse>
{
  final MyAddressActivity activity;
  
  SaveAddressCallback(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int statusCode, AddressResponse result, String rawBody)
  {
    Message message = new Message();
    // AddressMessageHandler has no case for 1001, so there it only dismisses the dialog and clears
    // submitting, which lets the user submit again.
    message.what = 1001;
    this.activity.addressHandler.sendMessage(message);
  }
  
  @Override
  public void onSuccess(AddressResponse response)
  {
    // Done directly here instead of through the handler, so the form is unlocked before the code
    // is read.
    this.activity.dismissDialog();
    this.activity.submitting = false;
    if ((response != null) && (response.data != null))
    {
      // The tag comes from the response's top-level result field and is sent both in the
      // statistics request and in the result intent.
      this.activity.returnTag = response.result;
      int code = response.data.code;
      if (this.activity.fromScheme == 1)
      {
        // opened from a web scheme: report back instead of finishing with a result
        if (code == 0)
        {
          // is_4 is "1" only while the street row is visible. address_id is the existing id in
          // edit mode and otherwise the new id from the response.
          SimpleRequest.sendGetRequest("statistics/address_add", new String[] { "type", "is_4", "address_id", "r" }, new String[] { this.activity.mode, this.activity.streetContainer.getVisibility() == View.VISIBLE ? "1" : "0", "edit".equals(this.activity.mode) ? this.activity.addressId : response.data.addressId, this.activity.returnTag });
          if ("edit".equals(this.activity.mode)) {
            CustomToast.makeToast(this.activity, this.activity.getResources().getString(R.string.my_address_toast_editsuccess), 4000).show();
          } else {
            CustomToast.makeToast(this.activity, this.activity.getResources().getString(R.string.my_address_toast_savesuccess), 4000).show();
          }
          // Receives the code, the new id and the detail, and the activity is not finished here.
          this.activity.callbackForWebScheme(code, response.data.addressId, response.data.detail);
        }
        else
        {
          String msg = response.data.msg;
          CustomToast.makeToast(this.activity, msg, 4000).show();
        }
      }
      else if (code == 0)
      {
        // This statistics request is identical to the one sent for the web-scheme path.
        SimpleRequest.sendGetRequest("statistics/address_add", new String[] { "type", "is_4", "address_id", "r" }, new String[] { this.activity.mode, this.activity.streetContainer.getVisibility() == View.VISIBLE ? "1" : "0", "edit".equals(this.activity.mode) ? this.activity.addressId : response.data.addressId, this.activity.returnTag });
        if ("edit".equals(this.activity.mode)) {
          CustomToast.makeToast(this.activity, this.activity.getResources().getString(R.string.my_address_toast_editsuccess), 4000).show();
        } else {
          CustomToast.makeToast(this.activity, this.activity.getResources().getString(R.string.my_address_toast_savesuccess), 4000).show();
        }
        // Result 200 with "r" matches what the delete flow returns, so the caller sees both the
        // same way.
        Intent intent = new Intent();
        intent.putExtra("r", this.activity.returnTag);
        this.activity.setResult(200, intent);
        this.activity.finish();
      }
      else
      {
        // The server's msg is shown, and the activity stays open.
        String msg = response.data.msg;
        CustomToast.makeToast(this.activity, msg, 4000).show();
      }
    }
    // Reached on every success path, including a null response, so activity.progressDialog is
    // closed even when nothing else ran.
    if (this.activity.progressDialog != null) {
      this.activity.progressDialog.dismiss();
    }
  }
}
