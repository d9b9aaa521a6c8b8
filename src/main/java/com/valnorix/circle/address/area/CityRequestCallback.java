package com.valnorix.circle.address.area;

import android.os.Message;

import com.valnorix.circle.api.ApiClient;

class CityRequestCallback extends ApiClient.ResponseCallback<String> {
	final AreaSelectDialog dialog;
	
	CityRequestCallback(AreaSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onFailure(int statusCode, String bundle, String errorMsg) {
		// Status and error text are dropped; this message only clears loading in ResultHandler.
		Message msg = new Message();
		msg.what = 1001;
		this.dialog.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String jsonString) {
		// Posting moves parsing and spinner updates onto the handler's thread.
		Message msg = new Message();
		msg.obj = jsonString;
		msg.what = 1000;
		this.dialog.handler.sendMessage(msg);
	}
}
