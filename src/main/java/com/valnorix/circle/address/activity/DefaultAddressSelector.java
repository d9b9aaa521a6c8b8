package com.valnorix.circle.address.activity;

import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.address.model.AddressInfo;

/**
 * Area dialog callback created by AddressMessageHandler. It reaches the activity through the
 * handler's field.
 */
class DefaultAddressSelector
  implements AreaSelectDialog.SelectCallback
{
  final AddressMessageHandler handler;
  
  DefaultAddressSelector(AddressMessageHandler paramAddressMessageHandler)
  {
    this.handler = paramAddressMessageHandler;
  }
  
  @Override
  public void onCancel() {}
  
  @Override
  public void onConfirm(AddressInfo paramAddressInfo)
  {
    // fall back to the first entry of each list when nothing was picked
    if ((paramAddressInfo.selectedProvince == null) && (paramAddressInfo.provinces.size() > 0)) {
      paramAddressInfo.selectedProvince = paramAddressInfo.provinces.get(0);
    }
    if ((paramAddressInfo.selectedCity == null) && (paramAddressInfo.cities.size() > 0)) {
      paramAddressInfo.selectedCity = paramAddressInfo.cities.get(0);
    }
    if ((paramAddressInfo.selectedDistrict == null) && (paramAddressInfo.districts.size() > 0)) {
      paramAddressInfo.selectedDistrict = paramAddressInfo.districts.get(0);
    }
    // An id falls back to "" only when its list was empty, so the activity never receives a null
    // id from here.
    this.handler.activity.provinceId = paramAddressInfo.selectedProvince != null ? paramAddressInfo.selectedProvince.pid : "";
    this.handler.activity.cityId = paramAddressInfo.selectedCity != null ? paramAddressInfo.selectedCity.cid : "";
    this.handler.activity.districtId = paramAddressInfo.selectedDistrict != null ? paramAddressInfo.selectedDistrict.did : "";
    String province = paramAddressInfo.selectedProvince != null ? paramAddressInfo.selectedProvince.province : "";
    String city = paramAddressInfo.selectedCity != null ? paramAddressInfo.selectedCity.city : "";
    String district = paramAddressInfo.selectedDistrict != null ? paramAddressInfo.selectedDistrict.district : "";
    // The three names are joined by single spaces. With a missing city, "P" and "D" become "P  D",
    // with two spaces.
    this.handler.activity.areaText.setText(province + " " + city + " " + district);
    // A new area makes the previous street meaningless, so its id and both street labels are
    // cleared before child areas are reloaded for the new ids.
    this.handler.activity.streetId = "";
    this.handler.activity.streetText.setText("");
    this.handler.activity.refreshSelectText("");
    this.handler.activity.loadAreasByParent(this.handler.activity.provinceId, this.handler.activity.cityId, this.handler.activity.districtId);
  }
}
