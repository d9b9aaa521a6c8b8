package com.valnorix.circle.address.activity;

import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.address.model.AddressInfo;

class AddressSelectionListener
  implements AreaSelectDialog.SelectCallback
{
  final MyAddressActivity activity;
  
  AddressSelectionListener(MyAddressActivity paramMyAddressActivity)
  {
    this.activity = paramMyAddressActivity;
  }
  
  @Override
  public void onCancel() {}
  
  /**
   * Does nothing while the activity has no areaData. Otherwise it applies the selection the same
   * way DefaultAddressSelector does.
   */
  @Override
  public void onConfirm(AddressInfo paramAddressInfo)
  {
    if (this.activity.areaData != null)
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
      // An empty list yields an id of "", never null, for each level.
      this.activity.provinceId = paramAddressInfo.selectedProvince != null ? paramAddressInfo.selectedProvince.pid : "";
      this.activity.cityId = paramAddressInfo.selectedCity != null ? paramAddressInfo.selectedCity.cid : "";
      this.activity.districtId = paramAddressInfo.selectedDistrict != null ? paramAddressInfo.selectedDistrict.did : "";
      String province = paramAddressInfo.selectedProvince != null ? paramAddressInfo.selectedProvince.province : "";
      String city = paramAddressInfo.selectedCity != null ? paramAddressInfo.selectedCity.city : "";
      String district = paramAddressInfo.selectedDistrict != null ? paramAddressInfo.selectedDistrict.district : "";
      // The names are joined by single spaces, so a missing city gives "P  D".
      this.activity.areaText.setText(province + " " + city + " " + district);
      // A changed area invalidates the old street, so the street id and labels are cleared before
      // the child areas are reloaded.
      this.activity.streetId = "";
      this.activity.streetText.setText("");
      this.activity.refreshSelectText("");
      this.activity.loadAreasByParent(this.activity.provinceId, this.activity.cityId, this.activity.districtId);
    }
  }
}
