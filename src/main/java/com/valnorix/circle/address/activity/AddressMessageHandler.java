/*
 * Runs on the activity's handler and applies JSON replies to the address form. Every message first
 * dismisses the progress dialog and resets submitting. Code 1002 fills the form from the first
 * saved address record and then reloads area data for its province, city and district. Code 1004
 * builds a fresh AddressInfo holding the three area lists and opens an AreaSelectDialog unless one
 * is already showing. Any other code does only the shared reset.
 */
package com.valnorix.circle.address.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.address.model.AddressInfo;
import com.valnorix.circle.address.model.AreaItem;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.views.CustomToast;

// 1002: address details loaded, 1004: province/city/district lists loaded
class AddressMessageHandler
  extends Handler
{
  final MyAddressActivity activity;
  
  AddressMessageHandler(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void dispatchMessage(Message message)
  {
    // This runs before the switch, so even codes without a case, such as 1001, 1003 or 1005, close
    // the dialog and allow a new submit.
    this.activity.dismissDialog();
    this.activity.submitting = false;
    switch (message.what)
    {
    case 1002: 
    {
      String response = (String)message.obj;
      if (!TextUtils.isEmpty(response))
      {
        org.json.simple.JSONObject root = (org.json.simple.JSONObject)org.json.simple.JSONValue.parse(response);
        org.json.simple.JSONObject data = JsonUtil.getMap(root, "data");
        // The top-level "r" value is kept as returnTag, and save and delete later send it back as
        // an extra in their result intent.
        this.activity.returnTag = JsonUtil.getString(root, "r");
        if (JsonUtil.getInteger(data, "code").intValue() == 0)
        {
          org.json.simple.JSONArray addrInfo = JsonUtil.getArray(data, "addrInfo");
          // Only the first record of addrInfo is used, and any others are ignored.
          if (addrInfo.size() > 0)
          {
            this.activity.areaData = AddressInfo.parse((org.json.simple.JSONObject)addrInfo.get(0));
            // The ids are copied out so that later area picks can overwrite them without changing
            // areaData.
            this.activity.addressId = this.activity.areaData.addrId;
            this.activity.provinceId = this.activity.areaData.pid;
            this.activity.cityId = this.activity.areaData.cid;
            this.activity.districtId = this.activity.areaData.did;
            this.activity.streetId = this.activity.areaData.sid;
            // For an address that is already the default, the checkbox row is hidden and the
            // static text is shown. Any other value shows the checkbox row so the user can make it
            // the default.
            if (this.activity.areaData.isDefault == 1)
            {
              this.activity.defaultCheckBox.setChecked(true);
              this.activity.defaultContainer.setVisibility(View.GONE);
              this.activity.defaultText.setVisibility(View.VISIBLE);
            }
            else
            {
              this.activity.defaultCheckBox.setChecked(false);
              this.activity.defaultContainer.setVisibility(View.VISIBLE);
              this.activity.defaultText.setVisibility(View.GONE);
            }
            this.activity.loadAreasByParent(this.activity.provinceId, this.activity.cityId, this.activity.districtId);
          }
          // Checked outside the size test, so an empty addrInfo still fills the form from whatever
          // areaData already held, if any.
          if (this.activity.areaData != null)
          {
            this.activity.streetText.setText(this.activity.areaData.town);
            this.activity.refreshSelectText(this.activity.areaData.town);
            this.activity.nameInput.setText(this.activity.areaData.nickname);
            this.activity.phoneInput.setText(this.activity.areaData.phone);
            this.activity.detailInput.setText(this.activity.areaData.street);
            // The area line joins the three names with single spaces, for example "P C D".
            this.activity.areaText.setText(this.activity.areaData.province + " " + this.activity.areaData.city + " " + this.activity.areaData.district);
          }
          // This break skips the msg toast, which is shown only for a nonzero code.
          break;
        }
        String msg = JsonUtil.getString(data, "msg");
        CustomToast.makeToast(this.activity, msg, 4000).show();
      }
      break;
    }
    case 1004: 
    {
      String response = (String)message.obj;
      if (!TextUtils.isEmpty(response))
      {
        org.json.simple.JSONObject root = (org.json.simple.JSONObject)org.json.simple.JSONValue.parse(response);
        org.json.simple.JSONObject data = JsonUtil.getMap(root, "data");
        this.activity.returnTag = JsonUtil.getString(root, "r");
        switch (JsonUtil.getInteger(data, "code"))
        {
        case 0: 
        {
          // Each 1004 reply replaces areaData with a new, empty AddressInfo, so the lists never
          // build up across replies.
          this.activity.areaData = new AddressInfo();
          org.json.simple.JSONObject areas = JsonUtil.getMap(data, "data");
          org.json.simple.JSONArray provinces = JsonUtil.getArray(areas, "province");
          // Each list is filled in parallel: the parsed AreaItem goes into one list and its
          // display name into the matching names list at the same index.
          for (int i = 0; i < provinces.size(); i++)
          {
            AreaItem item = AreaItem.parse((org.json.simple.JSONObject)provinces.get(i));
            this.activity.areaData.provinces.add(item);
            this.activity.areaData.provinceNames.add(item.province);
          }
          org.json.simple.JSONArray cities = JsonUtil.getArray(areas, "city");
          for (int i = 0; i < cities.size(); i++)
          {
            AreaItem item = AreaItem.parse((org.json.simple.JSONObject)cities.get(i));
            this.activity.areaData.cities.add(item);
            this.activity.areaData.cityNames.add(item.city);
          }
          org.json.simple.JSONArray districts = JsonUtil.getArray(areas, "district");
          for (int i = 0; i < districts.size(); i++)
          {
            AreaItem item = AreaItem.parse((org.json.simple.JSONObject)districts.get(i));
            this.activity.areaData.districts.add(item);
            this.activity.areaData.districtNames.add(item.district);
          }
          // If a dialog is already open, no second one is created. The parsed lists stay only in
          // the new areaData.
          if ((this.activity.areaDialog != null) && (this.activity.areaDialog.isShowing())) {
            break;
          }
          // The dialog gets the freshly filled areaData, and its confirm result comes back through
          // DefaultAddressSelector, which holds this handler.
          this.activity.areaDialog = new AreaSelectDialog(this.activity, R.style.DialogStyle, this.activity.areaData, new DefaultAddressSelector(this));
          this.activity.areaDialog.show();
          break;
        }
        // Only this error code shows the server's msg. Other nonzero codes are dropped without any
        // feedback.
        case 29101: 
        {
          String msg = JsonUtil.getString(data, "msg");
          CustomToast.makeToast(this.activity, msg, 4000).show();
          break;
        }
        default: 
          break;
        }
      }
      break;
    }
    default: 
      break;
    }
  }
}
