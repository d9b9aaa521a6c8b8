/*
 * Shows a centered dialog with three chained spinners for province, city and district, all backed
 * by lists in one shared AddressInfo. Picking a province or city runs its select listener, which
 * empties the lower levels and calls loadCities or loadDistricts. Those calls post to
 * "order/addr_select" through ApiClient, and the request callbacks hand the JSON to ResultHandler,
 * which refills the lists on the handler's thread. The loading flag allows one such request at a
 * time. Cancel and confirm dismiss the dialog and then report to the SelectCallback.
 */
package com.valnorix.circle.address.area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.address.model.AddressInfo;
import com.valnorix.circle.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AreaSelectDialog extends Dialog implements View.OnClickListener {
	private View cancelButton;
	private View sureButton;
	private Spinner provinceSpinner;
	Spinner citySpinner;
	Spinner districtSpinner;
	
	/**
	 * Each adapter wraps one of the AddressInfo name lists itself, so the listeners and
	 * ResultHandler change what a spinner shows by editing that list and then calling
	 * notifyDataSetChanged.
	 */
	private ArrayAdapter<String> provinceAdapter;
	ArrayAdapter<String> cityAdapter;
	ArrayAdapter<String> districtAdapter;
	
	/**
	 * Set by loadCities and loadDistricts and cleared by ResultHandler after any message; while it
	 * is true, further load requests are dropped, not queued. A request callback whose province or
	 * city is no longer the selected one clears it and starts the dropped load instead.
	 */
	boolean loading;
	
	private final int msgCityLoaded = 1000;
	private final int msgCityFailed = 1001;
	private final int msgDistrictLoaded = 1002;
	private final int msgDistrictFailed = 1003;
	
	/**
	 * Handler's no-argument constructor binds to the looper of the thread that builds this dialog,
	 * so the dialog must be created on a thread with a looper; responses are parsed and views
	 * updated there.
	 */
	Handler handler = new ResultHandler(this);
	
	private AdapterView.OnItemSelectedListener provinceListener = new ProvinceSelectListener(this);
	private AdapterView.OnItemSelectedListener cityListener = new CitySelectListener(this);
	private AdapterView.OnItemSelectedListener districtListener = new DistrictSelectListener(this);
	
	/**
	 * Shared, mutable selection state for all three levels: items, names, selected entries and
	 * indices, read and written by the listeners and ResultHandler.
	 */
	AddressInfo addressData;
	
	private SelectCallback callback;
	Activity activity;
	
    public AreaSelectDialog(Context context, int theme, AddressInfo addressInfo, SelectCallback callback) {
    	super(context, theme);
    	// The context must be an Activity or this cast throws; it is used for the adapters,
    	// requests, toasts and the check in show.
    	activity = (Activity) context;
        this.callback = callback;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is 90% of UrlConfig.screenWidth, truncated: a value of 1080 gives 972.
        lp.width = (int) (UrlConfig.screenWidth * 0.9);
        dialogWindow.setAttributes(lp);
        addressData = addressInfo;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.address_area_select_dialog);
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.Theme_animation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		
		cancelButton = findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		sureButton = findViewById(R.id.sure_button);
		sureButton.setOnClickListener(this);
		
		provinceSpinner = (Spinner) findViewById(R.id.province_spinnner);
		citySpinner = (Spinner) findViewById(R.id.city_spinnner);
		districtSpinner = (Spinner) findViewById(R.id.country_spinnner);
		
		provinceAdapter = new AreaAdapter(activity, -1, this.addressData.provinceNames);
		cityAdapter = new AreaAdapter(activity, -1, this.addressData.cityNames);
		districtAdapter = new AreaAdapter(activity, -1, this.addressData.districtNames);
		
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		districtSpinner.setAdapter(districtAdapter);
		
		provinceSpinner.setSelection(this.addressData.provinceIndex, true);
		citySpinner.setSelection(this.addressData.cityIndex, true);
		districtSpinner.setSelection(this.addressData.districtIndex, true);

		provinceSpinner.setOnItemSelectedListener(provinceListener);
		citySpinner.setOnItemSelectedListener(cityListener);
		districtSpinner.setOnItemSelectedListener(districtListener);
		
		// One empty district name marks a city without districts, so the district spinner is shut
		// off instead of offering a blank choice.
		if(this.addressData.districtNames.size() == 1 && TextUtils.isEmpty(this.addressData.districtNames.get(0))) {
			districtSpinner.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cancel_button:
			AreaSelectDialog.this.dismiss();
			callback.onCancel();
			break;
		case R.id.sure_button:
			AreaSelectDialog.this.dismiss();
			// The callback receives the same AddressInfo object the listeners edited.
			callback.onConfirm(this.addressData);
			break;
		}
	}
	
	public class AreaAdapter extends ArrayAdapter<String> {
		LayoutInflater inflater = null;
		
		public AreaAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String bean = getItem(position);
			// A new row is inflated on every call and convertView is not reused; the row comes
			// from address_select_item, so getView never reads the -1 resource id.
			convertView = inflater.inflate(R.layout.address_select_item, null);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			TextView text = (TextView) convertView.findViewById(R.id.item_text);
			text.setText(bean);
			return convertView;
		}
	}
	
	public static interface SelectCallback {
		public void onConfirm(AddressInfo addressInfo);
		public void onCancel();
	}
	
	/**
	 * Sends only the selected province's pid. A call made while loading is true is dropped;
	 * CityRequestCallback sees the province changed when its own answer arrives and starts it
	 * again.
	 */
	final void loadCities() {
		if(!loading) {
			loading = true;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pid", this.addressData.selectedProvince.pid));
			ApiClient.getInstance().request(activity, "order/addr_select", params, new CityRequestCallback(this));
		}
	}
	
	/**
	 * Both selectedProvince and selectedCity must be set, since their pid and cid are read
	 * unchecked; a dropped call is picked up again by DistrictRequestCallback.
	 */
	final void loadDistricts() {
		if(!loading) {
			loading = true;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pid", this.addressData.selectedProvince.pid));
			params.add(new BasicNameValuePair("cid", this.addressData.selectedCity.cid));
			ApiClient.getInstance().request(activity, "order/addr_select", params, new DistrictRequestCallback(this));
		}
	}
	
	@Override
	public void show() {
		// Skips showing when the activity is finishing, so no dialog window is added for an
		// activity that is going away.
		if(activity == null || activity.isFinishing()) {
			return;
		}
		super.show();
	}
}
