/*
 * Lets the user add or edit one delivery address and returns to the caller. onCreate reads the
 * addr_id, is_from_scheme and r extras and requests the address list. It picks add mode when
 * addr_id is empty, or edit mode, which also loads the stored address. Area and street are chosen
 * through dialogs fed by order/addr_select requests, and saving posts the form to order/addr_add
 * with the mode as its type. Request results go to callback classes that receive this activity,
 * and the submitting flag keeps loadAddress and submitAddress from overlapping. Leaving returns
 * result code 200 with r, or a JSON string when opened from a web scheme.
 */
package com.valnorix.circle.address.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.address.adapter.StreetAdapter;
import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.address.model.AddressInfo;
import com.valnorix.circle.address.model.AddressResponse;
import com.valnorix.circle.address.model.AreaResponse;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 输入姓名
	 */
	EditText nameInput;
	
	/**
	 * 输入电话
	 */
	EditText phoneInput;
	
	/**
	 * 所在地区
	 */
	TextView areaText;
	
	/**
	 * 地区信息
	 */
	AddressInfo areaData;
	
	/**
	 * 详细地址
	 */
	EditText detailInput;
	
	/**
	 * 保存按钮
	 */
	private View submitButton;
	
	/**
	 * 返回按钮
	 */
	private View backButton;
	
	/**
	 * 地址选择对话框
	 */
	AreaSelectDialog areaDialog;

	/**
	 * 主体内容
	 */
	private View contentLayout;
	
	/**
	 * 地址是否默认
	 */
	CheckBox defaultCheckBox;
	
	/**
	 * 添加地址与编辑地址
	 */
	String mode;
	
	/**
	 * 地址ID
	 */
	String addressId;
	
	/**
	 * 设置默认地址的容器
	 */
	RelativeLayout defaultContainer;
	
	/**
	 * 设置默认显示
	 */
	TextView defaultText;

	/**
	 * 是否正在提交
	 */
	boolean submitting;
	
	ProgressDialog progressDialog;

	/**
	 * 街道区域的选择容器
	 */
	LinearLayout streetContainer;


	
	/**
	 * 街道显示的地方
	 */
	TextView streetText;

	
	/**
	 * 是否是Html调用
	 */
	int fromScheme;

	Dialog streetDialog;
	
	/**
	 * Value of the r extra, echoed in every request and in the result intent.
	 */
	String returnTag;

	/**
	 * Street choices shown by the street dialog; the same list object is handed to the adapter
	 * each time the dialog opens, and the item listener indexes into it.
	 */
	ArrayList<AreaResponse.Street> streetList;
	
	private final int code1000 = 1000;
	private final int code1001 = 1001;
	private final int code1002 = 1002;
	private final int code1003= 1003;
	
	private final int code1004 = 1004;
	private final int code1005 = 1005;
	
	Handler addressHandler = new AddressMessageHandler(this);
	
	private String selectedStreet;
	
	/**
	 * Sent as pid, cid and did when saving.
	 */
	String provinceId,cityId,districtId;
	/**
	 * Set when a street is picked; sent as sid only when non-empty.
	 */
	String streetId;
	private RelativeLayout deleteButton;
	private StreetAdapter streetAdapter;
	private TextView selectText;
	
	private String sureText="";
	private String cancelText="";
	
	private String deletePromptText="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_layout);
		// Dialog texts are read once here for the delete confirmation.
		deletePromptText=getResources().getString(R.string.my_address_dialog_deleteprompt);
		sureText=getResources().getString(R.string.my_address_dialog_sure);
		cancelText=getResources().getString(R.string.my_address_dialog_cancel);
		selectText=(TextView)findViewById(R.id.textview_select);
		streetList=new ArrayList<AreaResponse.Street>();
		deleteButton=(RelativeLayout)findViewById(R.id.delete_address);
		deleteButton.setOnClickListener(this);
		streetAdapter = new StreetAdapter(getApplicationContext());	
		
		/**
		 * 街道布局
		 */
		streetContainer=(LinearLayout)findViewById(R.id.ll_street_area);
		streetContainer.setOnClickListener(this);
		streetText=(TextView)findViewById(R.id.textview_address_street);
		
		contentLayout = findViewById(R.id.content_layout);
		defaultContainer=(RelativeLayout)findViewById(R.id.relative_is_show_checkBox);
		defaultText=(TextView)findViewById(R.id.default_address_text);
		defaultCheckBox=(CheckBox)findViewById(R.id.is_open_default_address);
		backButton=findViewById(R.id.back_btn);
		submitButton=findViewById(R.id.submit_btn);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		nameInput=(EditText)findViewById(R.id.name);
		phoneInput=(EditText)findViewById(R.id.phone);
		phoneInput.setOnFocusChangeListener(new AddressFocusClearListener(MyAddressActivity.this));

		addressId=getIntent().getStringExtra("addr_id");
		fromScheme=getIntent().getIntExtra("is_from_scheme", 0);
		returnTag=getIntent().getStringExtra("r");
		
		// Requested in both modes, before the mode is decided.
		loadAddressList();//get address list
		
		areaText=(TextView)findViewById(R.id.textview_address_area);
		areaText.setOnClickListener(this);
		detailInput=(EditText)findViewById(R.id.detail_address);

		// An empty or missing addr_id means add mode: nothing to delete, the default checkbox
		// starts unchecked and visible, and the label beside it is hidden.
		if (TextUtils.isEmpty(addressId)) {
			deleteButton.setVisibility(View.GONE);
			mode="add";
			selectText.setVisibility(View.INVISIBLE);
			defaultCheckBox.setChecked(false);
			defaultContainer.setVisibility(View.VISIBLE);
			defaultText.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			mode="edit";
			selectText.setVisibility(View.VISIBLE);
			loadAddress();
		}
		// Scheme callers never get the delete button, even in edit mode.
		if(fromScheme==1){
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only edit mode reacts: the select hint hides once content is non-empty and shows again when
	 * it is empty; add mode keeps the hint invisible as set in onCreate.
	 */
	void refreshSelectText(String content){
		if("edit".equals(mode)){
			if(!TextUtils.isEmpty(content)){
				selectText.setVisibility(View.INVISIBLE);
			}else{
				selectText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn:
			finishWithResult();
			break;
		case R.id.submit_btn:
			// 姓名长度
			String nameStr=nameInput.getText().toString();
			// Name must be 2 to 15 characters inclusive: "Li" passes, while a 16-character name
			// shows the toast for 2000 ms and nothing is sent.
			if(nameStr.length()<2||nameStr.length()>15){
				CustomToast.makeToast(MyAddressActivity.this,getResources().getString(R.string.my_address_toast_nameprompt),2000).show();
				break;
			}
			// A street is required only when the street row is visible.
			if (streetContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(streetText.getText().toString())) {
				CustomToast.makeToast(this, getResources().getString(R.string.my_address_toast_select_street), 2000).show();
				break;
			}
			
			// For an existing address the separate default request is posted first, and
			// submitAddress still sends set_default as well.
			if (defaultContainer.getVisibility() == View.VISIBLE && defaultCheckBox.isChecked() && !TextUtils.isEmpty(addressId)) {
				setDefaultAddress(addressId);
			}
			submitAddress();
			break;
		case R.id.textview_address_area:
			// While areaData is null a tap only requests areas; the picker opens on a later tap.
			if (areaData == null) {
				loadAreas();
				break;
			}
			// Keeps a second picker from stacking on one already showing.
			if (areaDialog != null && areaDialog.isShowing()) {
				break;
			}
			areaDialog = new AreaSelectDialog(this, R.style.DialogStyle, areaData, new AddressSelectionListener(this));
			areaDialog.show();
			break;
		case R.id.ll_street_area:
			// A new dialog is built on every tap.
			streetDialog = new Dialog(this, R.style.street_dialogstyle);
			streetDialog.show();
			streetDialog.setCanceledOnTouchOutside(true);
			streetDialog.setCancelable(true);
			View viewSteet = LayoutInflater.from(this).inflate(R.layout.dialog_street_listview, null);
			@SuppressWarnings("deprecation")
			int width=getWindowManager().getDefaultDisplay().getWidth();
			// Dialog width is 80% of the screen by integer math, e.g. 1080 px wide gives 864 px.
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(width*80/100, ViewGroup.LayoutParams.WRAP_CONTENT);
			streetDialog.setContentView(viewSteet,params);
			ListView listView=(ListView)viewSteet.findViewById(R.id.street_listview);
			listView.setAdapter(streetAdapter);
			listView.setOnItemClickListener(new  StreetItemClickListener());
			// The adapter is handed the current streetList by reference and redrawn, so it shows
			// whatever the list holds at this moment.
			streetAdapter.setStreets(streetList);
			streetAdapter.notifyDataSetChanged();
			break;
		case R.id.delete_address:
			MessageBoxDialog.MessageBoxBuilder dialogBuilder=new MessageBoxDialog.MessageBoxBuilder(MyAddressActivity.this,2);
			// Confirming goes to ConfirmDeleteListener, cancelling to CancelDialogListener.
			dialogBuilder.setTitle("",R.style.MessageBoxTitleStyle)
					.setMessage(deletePromptText,R.style.MessageBoxMessageStyle)
					.setPositiveButton(sureText, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new ConfirmDeleteListener(this))
					.setNegativeButton(cancelText, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new CancelDialogListener(this))
					.create().show();
			break;
		}
	}

	/**
	 * Html调用时，返回地址结果
	 */
	public void callbackForWebScheme(int code, String addr_id, AddressResponse.AddressData.AddressInfo info) {
		// Builds the JSON by hand; with a null info only the code is written, e.g.
		// finishWithResult yields {"code":"-1","info":{}}. The result always uses code 200 and
		// carries r, then the activity finishes.
		StringBuffer content = new StringBuffer();
		content.append("{");
		content.append("\"code\":\"" + code + "\",");
		content.append("\"info\":{");
		if (info != null) {
			content.append("\"addr_id\":\"" + escapeJson(addr_id) + "\",");
			content.append("\"address\":\"" + escapeJson(info.address) + "\",");
			content.append("\"pid\":\"" + escapeJson(info.pid) + "\",");
			content.append("\"province\":\"" + escapeJson(info.province) + "\",");
			content.append("\"cid\":\"" + escapeJson(info.cid) + "\",");
			content.append("\"city\":\"" + escapeJson(info.city) + "\",");
			content.append("\"did\":\"" + escapeJson(info.did) + "\",");
			content.append("\"district\":\"" + escapeJson(info.district) + "\",");
			content.append("\"sid\":\"" + escapeJson(info.sid) + "\",");
			content.append("\"town\":\"" + escapeJson(info.town) + "\",");
			content.append("\"street\":\"" + escapeJson(info.street) + "\",");
			content.append("\"is_default\":\"" + escapeJson(info.isDefault) + "\",");
			content.append("\"nickname\":\"" + escapeJson(info.nickname) + "\",");
			content.append("\"phone\":\"" + escapeJson(info.phone) + "\",");
			content.append("\"postcode\":\"" + escapeJson(info.postcode) + "\",");
		}
		content.append("}}");
		Intent intent = new Intent();
		intent.putExtra("r", returnTag);
		intent.putExtra("address", content.toString());
		setResult(200, intent);
		finish();
	}

	/**
	 * 转义JSON字符串中的特殊字符
	 */
	private static String escapeJson(Object value) {
		// null becomes the text "null"; backslashes are doubled first so the backslashes added for
		// quotes and line breaks are not doubled again, e.g. a"b becomes a\"b.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 提交保存地址
	 */
	private void submitAddress() {
		// A second save while a load or save is in flight is ignored, since loadAddress sets the
		// same flag.
		if (submitting) {
			return;
		}
		showValnorixDialog();
		submitting = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", nameInput.getText().toString()));
		params.add(new BasicNameValuePair("phone", phoneInput.getText().toString()));
		params.add(new BasicNameValuePair("street", detailInput.getText().toString()));
		params.add(new BasicNameValuePair("pid", provinceId));
		params.add(new BasicNameValuePair("cid", cityId));
		params.add(new BasicNameValuePair("did", districtId));
		if (!TextUtils.isEmpty(streetId)) {
			params.add(new BasicNameValuePair("sid", streetId));
		}
		// addr_id is sent in add mode too, holding whatever the extra held.
		params.add(new BasicNameValuePair("addr_id", addressId));
		if (defaultCheckBox.isChecked()) {
			params.add(new BasicNameValuePair("set_default", "1"));
		}else{
			params.add(new BasicNameValuePair("set_default", "0"));
		}
		// type is "add" or "edit" as chosen in onCreate.
		params.add(new BasicNameValuePair("type", mode));
		params.add(new BasicNameValuePair("source", "1-" + ValnorixApplication.VERSION_NAME));
		params.add(new BasicNameValuePair("r", returnTag));
		ApiClient.getInstance().post(this, "order/addr_add", params, new SaveAddressCallback(this));
	}
	
	/**
	 * 加载地址信息
	 */
	private void loadAddress() {
		if (submitting) {
			return;
		}
		showValnorixDialog();
		submitting = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("addr_id", addressId));
		params.add(new BasicNameValuePair("version", "frm_list"));
		params.add(new BasicNameValuePair("r", returnTag));
		params.add(new BasicNameValuePair("source", "1-" + ValnorixApplication.VERSION_NAME));
		ApiClient.getInstance().get(this, "order/addr_init", params, new AddressInfoRequestCallback(this));
	}

	/**
	 * 加载地区信息
	 */
	private void loadAreas() {
		// Requests the area data with only r; the result goes to AddressDetailRequestCallback.
		showValnorixDialog();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", returnTag));
		ApiClient.getInstance().get(this, "order/addr_select", params, new AddressDetailRequestCallback(this));
	}

	/**
	 * Same endpoint as loadAreas but narrowed by province, city and district ids, with no progress
	 * dialog; the result goes to AddressListCallback.
	 */
	final void loadAreasByParent(String province, String city, String district) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", returnTag));
		params.add(new BasicNameValuePair("pid", province));
		params.add(new BasicNameValuePair("cid", city));
		params.add(new BasicNameValuePair("did", district));
		ApiClient.getInstance().get(this, "order/addr_select", params, new AddressListCallback(this));
	}

	/**
	 * 设置当前地址为默认地址
	 */
	private void setDefaultAddress(String addr_id) {
		// Posted on its own before submitAddress from the save button; its result goes to
		// AddressStatusCallback.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("addr_id", addr_id));
		params.add(new BasicNameValuePair("r", returnTag));
		ApiClient.getInstance().post(this, "order/addr_default", params, new AddressStatusCallback(this));
	}

	

	/**
	 * Reads streetList by the clicked position, which matches the adapter because both use the
	 * same list; it fills the street text, refreshes the hint, stores streetId and closes the
	 * dialog.
	 */
	public class StreetItemClickListener implements AdapterView.OnItemClickListener {

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedStreet = streetList.get(position).streetName;
			streetText.setText(selectedStreet);
			refreshSelectText(selectedStreet);
			streetId = streetList.get(position).streetId;
			if (streetDialog != null)
				streetDialog.dismiss();
		}
	}
	/**
	 * 加载地址列表
	 */
	private void loadAddressList() {
		// Uses showWaitingDialog rather than showValnorixDialog; the list result goes to
		// DefaultAddressHintCallback.
		showWaitingDialog();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", returnTag));
		ApiClient.getInstance().get(this, "order/addr_list", params, new DefaultAddressHintCallback(this));
	}
	
	/**
	 * 删除地址
	 * @param addressId
	 */
	final void deleteAddress(String addressId){
		// The parameter shadows the addressId field. The progress dialog is indeterminate and
		// cancelable, and is handed to DeleteAddressCallback along with the activity.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("addr_id", addressId));
		params.add(new BasicNameValuePair("r", returnTag));
		ProgressDialog deleteDialog=ProgressDialog.show(MyAddressActivity.this, "", "请稍候",true,true);
		ApiClient.getInstance().post(MyAddressActivity.this, "order/addr_delete", params, new DeleteAddressCallback(MyAddressActivity.this, deleteDialog));
	}
	
	
	

	/**
	 * 结束Activity，返回结果
	 */
	private void finishWithResult() {
		// Scheme callers get the JSON result with code -1 and no info; others get code 200 with
		// only r.
		if (fromScheme == 1) {
			callbackForWebScheme(-1, null, null);
		} else {
			Intent intent = new Intent();
			intent.putExtra("r", returnTag);
			setResult(200, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through finishWithResult so the caller receives a result;
		// other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
