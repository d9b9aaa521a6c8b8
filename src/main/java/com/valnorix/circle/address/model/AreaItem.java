/*
 * Reads one area entry from a JSON object. All six keys are read at every level, so the fields an
 * entry lacks hold whatever JsonUtil.getString gives for a missing key.
 */
package com.valnorix.circle.address.model;

import com.valnorix.circle.util.JsonUtil;

import org.json.simple.JSONObject;

/**
 * 省/市/区 一项，来自 order/addr_select：省份只有 pid/province，城市加 cid/city，区县加 did/district。
 */
public class AreaItem {
    public String pid;
    public String cid;
    public String did;
    public String province;
    public String city;
    public String district;

    /**
     * Only text fields; no ids are converted to numbers.
     */
    public static AreaItem parse(JSONObject json) {
        AreaItem item = new AreaItem();
        item.pid = JsonUtil.getString(json, "pid");
        item.cid = JsonUtil.getString(json, "cid");
        item.did = JsonUtil.getString(json, "did");
        item.province = JsonUtil.getString(json, "province");
        item.city = JsonUtil.getString(json, "city");
        item.district = JsonUtil.getString(json, "district");
        return item;
    }
}
