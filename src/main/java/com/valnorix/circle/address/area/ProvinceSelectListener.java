/*
 * Handles a province pick: records it, drops the selected city and district, empties both lower
 * levels and asks the dialog to load cities.
 */
package com.valnorix.circle.address.area;

import android.view.View;
import android.widget.AdapterView;

import com.valnorix.circle.util.LogUtil;

class ProvinceSelectListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final AreaSelectDialog dialog;

	ProvinceSelectListener(AreaSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.dialog.addressData.selectedProvince = this.dialog.addressData.provinces
				.get(position);
		this.dialog.addressData.selectedCity = null;
		this.dialog.addressData.selectedDistrict = null;
		// Both levels are cleared because a city response also carries districts, and
		// ResultHandler only appends to these lists.
		this.dialog.addressData.cities.clear();
		this.dialog.addressData.cityNames.clear();
		this.dialog.cityAdapter.notifyDataSetChanged();
		this.dialog.addressData.districts.clear();
		this.dialog.addressData.districtNames.clear();
		this.dialog.districtAdapter.notifyDataSetChanged();
		this.dialog.addressData.provinceIndex = position;
		// If a load is already running this call is dropped; CityRequestCallback then sees the
		// province changed and reloads.
		this.dialog.loadCities();
		LogUtil.logWarn("zhangsan", "pn="
				+ this.dialog.addressData.provinces.get(position).province);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
