/*
 * Takes the province, city and district confirmed in AreaSelectDialog and writes them into the
 * activity. It stores the three ids, shows the joined names, clears the street and requests area
 * data for the new selection. It does nothing unless the activity already has areaData.
 */
package com.valnorix.circle.address.activity;

import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.address.model.AddressInfo;

class AddressSelectionListener
  implements AreaSelectDialog.SelectCallback
{
  final MyAddressActivity activity;
  
  AddressSelectionListener(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancel() {}
  
  @Override
  public void onConfirm(AddressInfo addressInfo)
  {
    // The guard tests the activity's areaData, not the addressInfo passed in, which is read
    // without a null check.
    if (this.activity.areaData != null)
    {
      // fall back to the first entry of each list when nothing was picked
      if ((addressInfo.selectedProvince == null) && (addressInfo.provinces.size() > 0)) {
        // For example, with selectedCity null and cities [A, B], A is taken as the city.
        addressInfo.selectedProvince = addressInfo.provinces.get(0);
      }
      if ((addressInfo.selectedCity == null) && (addressInfo.cities.size() > 0)) {
        addressInfo.selectedCity = addressInfo.cities.get(0);
      }
      if ((addressInfo.selectedDistrict == null) && (addressInfo.districts.size() > 0)) {
        addressInfo.selectedDistrict = addressInfo.districts.get(0);
      }
      // An empty list leaves its level unselected, and its id becomes "" rather than null.
      this.activity.provinceId = addressInfo.selectedProvince != null ? addressInfo.selectedProvince.pid : "";
      this.activity.cityId = addressInfo.selectedCity != null ? addressInfo.selectedCity.cid : "";
      this.activity.districtId = addressInfo.selectedDistrict != null ? addressInfo.selectedDistrict.did : "";
      String province = addressInfo.selectedProvince != null ? addressInfo.selectedProvince.province : "";
      String city = addressInfo.selectedCity != null ? addressInfo.selectedCity.city : "";
      String district = addressInfo.selectedDistrict != null ? addressInfo.selectedDistrict.district : "";
      // Missing levels leave extra spaces; for example, province P with no city or district shows
      // "P  ".
      this.activity.areaText.setText(province + " " + city + " " + district);
      // The street id, the street text and the select hint are all reset, so no street from the
      // former district stays attached to the new one.
      this.activity.streetId = "";
      this.activity.streetText.setText("");
      this.activity.refreshSelectText("");
      // Runs last, so the request uses the ids just stored.
      this.activity.loadAreasByParent(this.activity.provinceId, this.activity.cityId, this.activity.districtId);
    }
  }
}
