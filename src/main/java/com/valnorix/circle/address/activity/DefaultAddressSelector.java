/*
 * Receives the area confirmed in the dialog opened by AddressMessageHandler and writes it into
 * that handler's activity. It fills unset levels from the first list entry, stores the ids and
 * names, clears the street and requests area data for the new selection. Unlike
 * AddressSelectionListener, it has no areaData null guard.
 */
package com.valnorix.circle.address.activity;

import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.address.model.AddressInfo;

class DefaultAddressSelector
  implements AreaSelectDialog.SelectCallback
{
  /**
   * Reaches the activity only through handler.activity.
   */
  final AddressMessageHandler handler;
  
  DefaultAddressSelector(AddressMessageHandler handler)
  {
    this.handler = handler;
  }
  
  @Override
  public void onCancel() {}
  
  @Override
  public void onConfirm(AddressInfo addressInfo)
  {
    // fall back to the first entry of each list when nothing was picked
    if ((addressInfo.selectedProvince == null) && (addressInfo.provinces.size() > 0)) {
      // For example, with provinces [X, Y] and nothing picked, X is used.
      addressInfo.selectedProvince = addressInfo.provinces.get(0);
    }
    if ((addressInfo.selectedCity == null) && (addressInfo.cities.size() > 0)) {
      addressInfo.selectedCity = addressInfo.cities.get(0);
    }
    if ((addressInfo.selectedDistrict == null) && (addressInfo.districts.size() > 0)) {
      addressInfo.selectedDistrict = addressInfo.districts.get(0);
    }
    // A level with an empty list stays unselected, and its id becomes "".
    this.handler.activity.provinceId = addressInfo.selectedProvince != null ? addressInfo.selectedProvince.pid : "";
    this.handler.activity.cityId = addressInfo.selectedCity != null ? addressInfo.selectedCity.cid : "";
    this.handler.activity.districtId = addressInfo.selectedDistrict != null ? addressInfo.selectedDistrict.did : "";
    String province = addressInfo.selectedProvince != null ? addressInfo.selectedProvince.province : "";
    String city = addressInfo.selectedCity != null ? addressInfo.selectedCity.city : "";
    String district = addressInfo.selectedDistrict != null ? addressInfo.selectedDistrict.district : "";
    // The names are joined with single spaces, so missing levels leave extra spaces.
    this.handler.activity.areaText.setText(province + " " + city + " " + district);
    // The street is reset, so a street from the earlier district is not kept with new ids.
    this.handler.activity.streetId = "";
    this.handler.activity.streetText.setText("");
    this.handler.activity.refreshSelectText("");
    // Uses the ids assigned just above.
    this.handler.activity.loadAreasByParent(this.handler.activity.provinceId, this.handler.activity.cityId, this.handler.activity.districtId);
  }
}
