/*
 * Handles a city pick: records the city and its index in the shared AddressInfo, empties the
 * district lists and asks the dialog to load that city's districts.
 */
package com.valnorix.circle.address.area;

import android.view.View;
import android.widget.AdapterView;

import com.valnorix.circle.util.LogUtil;

class CitySelectListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final AreaSelectDialog dialog;

	CitySelectListener(AreaSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.dialog.addressData.selectedCity = this.dialog.addressData.cities
				.get(position);
		// ResultHandler appends to the district lists without clearing them, so they must be
		// emptied here or old districts would stay mixed in.
		this.dialog.addressData.selectedDistrict = null;
		this.dialog.addressData.districts.clear();
		this.dialog.addressData.districtNames.clear();
		this.dialog.districtAdapter.notifyDataSetChanged();
		this.dialog.addressData.cityIndex = position;
		this.dialog.loadDistricts();
		LogUtil.logWarn("zhangsan", "cn="
				+ this.dialog.addressData.cities.get(position).city);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
