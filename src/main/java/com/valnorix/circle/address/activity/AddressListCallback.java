package com.valnorix.circle.address.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.address.model.AreaResponse;

class AddressListCallback
  extends ApiClient.ResponseCallback<AreaResponse>
{
  final MyAddressActivity activity;
  
  AddressListCallback(MyAddressActivity paramMyAddressActivity)
  {
    this.activity = paramMyAddressActivity;
  }
  
  @Override
  public void onFailure(int paramInt, AreaResponse paramAreaResponse, String paramString)
  {
    this.activity.streetContainer.setVisibility(8);
    this.activity.streetList.clear();
  }
  
  @Override
  public void onSuccess(AreaResponse paramAreaResponse)
  {
    // The list is cleared first, so a rejected response leaves no stale streets.
    this.activity.streetList.clear();
    // Success needs code "0" as a string plus a non-empty list. Anything else hides the street
    // row.
    if ((paramAreaResponse != null) && (paramAreaResponse.data != null) && ("0".equals(paramAreaResponse.data.code)) && (paramAreaResponse.data.result != null) && (paramAreaResponse.data.result.list != null) && (paramAreaResponse.data.result.list.size() > 0))
    {
      // A first entry with an empty name hides the row, but the list is still stored.
      if (TextUtils.isEmpty(paramAreaResponse.data.result.list.get(0).streetName)) {
        this.activity.streetContainer.setVisibility(8);
      } else {
        this.activity.streetContainer.setVisibility(0);
      }
      // This replaces the list reference rather than filling the cleared list.
      this.activity.streetList = paramAreaResponse.data.result.list;
    }
    else
    {
      this.activity.streetContainer.setVisibility(8);
    }
  }
}
