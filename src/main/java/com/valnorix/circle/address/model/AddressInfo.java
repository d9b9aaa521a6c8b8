/*
 * Holds one address read from a JSON object, together with the state of three cascading area
 * pickers. parse fills only the address fields. The lists stay empty, the selections stay null and
 * the indices stay 0 until picker code fills them. provinceIndex, cityIndex and districtIndex are
 * positions in the matching lists.
 */
package com.valnorix.circle.address.model;

import com.valnorix.circle.util.JsonUtil;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条收货地址（order/addr_init 的 addrInfo[0]），同时是地区选择框的数据：三级列表、与之下标对齐的名称列表、
 * 已选项和 Spinner 下标。
 */
public class AddressInfo {
    /**
     * pid, cid, did and sid are the ids that go with province, city, district and town, the same
     * pairing that AreaItem and AreaResponse.Street use.
     */
    public String addrId;
    public String pid;
    public String cid;
    public String did;
    public String sid;
    /**
     * 街道名
     */
    public String town;
    public String nickname;
    public String phone;
    /**
     * 详细地址
     */
    public String street;
    public String province;
    public String city;
    public String district;
    public int isDefault;

    public List<AreaItem> provinces = new ArrayList<AreaItem>();
    public List<AreaItem> cities = new ArrayList<AreaItem>();
    public List<AreaItem> districts = new ArrayList<AreaItem>();
    public List<String> provinceNames = new ArrayList<String>();
    public List<String> cityNames = new ArrayList<String>();
    public List<String> districtNames = new ArrayList<String>();

    /**
     * Never set by parse; they stay null until a selection is made.
     */
    public AreaItem selectedProvince;
    public AreaItem selectedCity;
    public AreaItem selectedDistrict;
    public int provinceIndex;
    public int cityIndex;
    public int districtIndex;

    public static AddressInfo parse(JSONObject json) {
        AddressInfo info = new AddressInfo();
        // Every text field is read through JsonUtil.getString with the server's snake_case key.
        info.addrId = JsonUtil.getString(json, "addr_id");
        info.pid = JsonUtil.getString(json, "pid");
        info.cid = JsonUtil.getString(json, "cid");
        info.did = JsonUtil.getString(json, "did");
        info.sid = JsonUtil.getString(json, "sid");
        info.town = JsonUtil.getString(json, "town");
        info.nickname = JsonUtil.getString(json, "nickname");
        info.phone = JsonUtil.getString(json, "phone");
        info.street = JsonUtil.getString(json, "street");
        info.province = JsonUtil.getString(json, "province");
        info.city = JsonUtil.getString(json, "city");
        info.district = JsonUtil.getString(json, "district");
        // 0 is the fallback handed to JsonUtil.getIntOrDefault for is_default.
        info.isDefault = JsonUtil.getIntOrDefault(json, "is_default", 0);
        return info;
    }
}
