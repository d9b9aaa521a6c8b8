/*
 * Stores the street list for the chosen area and shows the street row only when that list's first
 * entry has a street name. Any failure or unusable response hides the row.
 */
package com.valnorix.circle.address.activity;

import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.address.model.AreaResponse;

class AddressListCallback
  extends ApiClient.ResponseCallback<AreaResponse>
{
  final MyAddressActivity activity;
  
  AddressListCallback(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int statusCode, AreaResponse result, String rawBody)
  {
    this.activity.streetContainer.setVisibility(View.GONE);
    // On failure the list is emptied so that no streets from an earlier area remain.
    this.activity.streetList.clear();
  }
  
  @Override
  public void onSuccess(AreaResponse response)
  {
    this.activity.streetList.clear();
    // Each link in the chain is checked, and the service's code must be the string "0". Anything
    // else falls to the else branch and hides the row.
    if ((response != null) && (response.data != null) && ("0".equals(response.data.code)) && (response.data.result != null) && (response.data.result.list != null) && (response.data.result.list.size() > 0))
    {
      // Only the first entry decides visibility. A list whose first item has an empty streetName
      // counts as "no streets".
      if (TextUtils.isEmpty(response.data.result.list.get(0).streetName)) {
        this.activity.streetContainer.setVisibility(View.GONE);
      } else {
        this.activity.streetContainer.setVisibility(View.VISIBLE);
      }
      // The list object from the response replaces the field, so the earlier clear() only mattered
      // on the else path.
      this.activity.streetList = response.data.result.list;
    }
    else
    {
      this.activity.streetContainer.setVisibility(View.GONE);
    }
  }
}
