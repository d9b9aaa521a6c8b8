/*
 * Takes the JSON the request callbacks post, parses it on the handler's thread and appends the
 * AreaItems to the AddressInfo item and name lists in step, then selects the first entry of each
 * refreshed level. After any message it clears the dialog's loading flag so the next load may be
 * sent.
 */
package com.valnorix.circle.address.area;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.valnorix.circle.address.model.AreaItem;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.views.CustomToast;

class ResultHandler extends Handler {

	final AreaSelectDialog dialog;
	
	ResultHandler(AreaSelectDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	
	// 1000: cities and districts of a province loaded, 1002: districts of a city loaded
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			String jsonString = (String) msg.obj;
			if (!TextUtils.isEmpty(jsonString)) {
				// The response nests twice: code and msg sit under the top-level data object, and
				// the city and district arrays sit under data.data.
				JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);
				jsonObject = JsonUtil.getMap(jsonObject, "data");
				int code = JsonUtil.getInteger(jsonObject, "code");
				// Code 0 fills the lists, 29101 shows the server's msg as a toast for 4000, and
				// any other code changes nothing.
				switch (code) {
				case 0:
					JSONObject dataJsonObject = JsonUtil.getMap(jsonObject, "data");
					JSONArray array = JsonUtil.getArray(dataJsonObject, "city");
					for (int i = 0; i < array.size(); i++) {
						AreaItem item = AreaItem.parse((JSONObject)array.get(i));
						this.dialog.addressData.cities.add(item);
						this.dialog.addressData.cityNames.add(item.city);
					}
					// Only when cities came back is the first one shown and set as selectedCity
					// here directly, so a confirm right after the load already has a city.
					if(this.dialog.addressData.cities.size() > 0) {
						this.dialog.cityAdapter.notifyDataSetChanged();
						this.dialog.citySpinner.setSelection(0, true);
						this.dialog.addressData.selectedCity = this.dialog.addressData.cities.get(0);
					}
					
					array = JsonUtil.getArray(dataJsonObject, "district");
					for (int i = 0; i < array.size(); i++) {
						AreaItem item = AreaItem.parse((JSONObject)array.get(i));
						this.dialog.addressData.districts.add(item);
						this.dialog.addressData.districtNames.add(item.district);
					}
					if(this.dialog.addressData.districts.size() > 0) {
						// A lone empty district name means no districts: the spinner is disabled
						// and selectedDistrict is not set; otherwise the first district is
						// selected.
						if(this.dialog.addressData.districtNames.size() == 1 && TextUtils.isEmpty(this.dialog.addressData.districtNames.get(0))) {
							this.dialog.districtSpinner.setEnabled(false);
						} else {
							this.dialog.districtSpinner.setEnabled(true);
							this.dialog.districtSpinner.setSelection(0, true);
							this.dialog.addressData.selectedDistrict = this.dialog.addressData.districts.get(0);
						}
						this.dialog.districtAdapter.notifyDataSetChanged();
					}

					break;
				case 29101:
					String msg_content = JsonUtil.getString(jsonObject, "msg");
					CustomToast.makeToast(this.dialog.activity, msg_content, 4000)
							.show();
					break;
				}
			}
			break;
		case 1002:
			jsonString = (String) msg.obj;
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);
				jsonObject = JsonUtil.getMap(jsonObject, "data");
				int code = JsonUtil.getInteger(jsonObject, "code");
				switch (code) {
				case 0:
					JSONObject dataJsonObject = JsonUtil.getMap(jsonObject, "data");
					// Only districts are read here, since the city list is left in place by
					// CitySelectListener.
					JSONArray array = JsonUtil.getArray(dataJsonObject, "district");
					for (int i = 0; i < array.size(); i++) {
						AreaItem item = AreaItem.parse((JSONObject)array.get(i));
						this.dialog.addressData.districts.add(item);
						this.dialog.addressData.districtNames.add(item.district);
					}
					if(this.dialog.addressData.districts.size() > 0) {
						if(this.dialog.addressData.districtNames.size() == 1 && TextUtils.isEmpty(this.dialog.addressData.districtNames.get(0))) {
							this.dialog.districtSpinner.setEnabled(false);
						} else {
							this.dialog.districtSpinner.setEnabled(true);
							this.dialog.districtSpinner.setSelection(0, true);
							this.dialog.addressData.selectedDistrict = this.dialog.addressData.districts.get(0);
						}
						this.dialog.districtAdapter.notifyDataSetChanged();
					}

					break;
				case 29101:
					String msg_content = JsonUtil.getString(jsonObject, "msg");
					CustomToast.makeToast(this.dialog.activity, msg_content, 4000)
							.show();
					break;
				}
			}
			break;
		}

		// Runs for every message, including 1001 and 1003, which have no case above, so a failed
		// request also frees the next load.
		this.dialog.loading = false;
	}
}
