/*
 * Records the picked district and its index in the shared AddressInfo; as the last level it starts
 * no request.
 */
package com.valnorix.circle.address.area;

import android.view.View;
import android.widget.AdapterView;

import com.valnorix.circle.util.LogUtil;

class DistrictSelectListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final AreaSelectDialog dialog;
	
	DistrictSelectListener(AreaSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes districts because that list is filled in step with districtNames,
		// which the spinner shows.
		this.dialog.addressData.selectedDistrict = dialog.addressData.districts
				.get(position);
		this.dialog.addressData.districtIndex = position;
		LogUtil.logWarn("zhangsan", "dn="
				+ this.dialog.addressData.districts.get(position).district);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
