package com.valnorix.circle.address.area;

import android.os.Message;

import com.valnorix.circle.address.model.AreaItem;
import com.valnorix.circle.api.ApiClient;

class CityRequestCallback extends ApiClient.ResponseCallback<String> {
	final AreaSelectDialog dialog;
	/** The province whose cities were asked for. */
	final AreaItem province;
	
	CityRequestCallback(AreaSelectDialog dialog) {
		this.dialog = dialog;
		this.province = dialog.addressData.selectedProvince;
	}

	/**
	 * True when another province was picked while this request ran. That pick's load was dropped,
	 * so it starts now and this answer is not shown.
	 */
	private boolean reloadIfStale() {
		if (province == this.dialog.addressData.selectedProvince) {
			return false;
		}
		this.dialog.loading = false;
		this.dialog.loadCities();
		return true;
	}
	
	@Override
	public void onFailure(int statusCode, String bundle, String errorMsg) {
		if (reloadIfStale()) {
			return;
		}
		// Status and error text are dropped; this message only clears loading in ResultHandler.
		Message msg = new Message();
		msg.what = 1001;
		this.dialog.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String jsonString) {
		if (reloadIfStale()) {
			return;
		}
		// Posting moves parsing and spinner updates onto the handler's thread.
		Message msg = new Message();
		msg.obj = jsonString;
		msg.what = 1000;
		this.dialog.handler.sendMessage(msg);
	}
}
