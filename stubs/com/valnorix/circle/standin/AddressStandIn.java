/*
 * Part of the backend stand-in (see BackendStandInServer): the delivery addresses of each user and
 * the province / city / district / street table they are picked from (filled with addArea, for tests
 * and the start command), kept in memory. Not part of the app.
 *
 * Paths it answers (the app's data envelope; r is echoed; a caller that is not logged in gets
 * data:{code:10001, msg}):
 *   order/addr_list     -> {r, data:{code:0, addrInfo:[address...]}} the caller's addresses
 *   order/addr_init     addr_id -> {r, data:{code:0, addrInfo:[address]}}; code 29102 unknown address
 *   order/addr_select   (none) -> {r, data:{code:0, data:{province:[{pid, province}], city (of the
 *                       first province):[{pid, cid, city}], district (of its first city):[{pid, cid,
 *                       did, district}]}}}; pid -> data.data {city, district (first city's)};
 *                       pid, cid -> data.data {district}; pid, cid, did -> {data:{code:0, result:{list:
 *                       [{sid, town}]}}} the district's streets; code 29101 for an id not in the table
 *   order/addr_add      name (2-15 characters), phone (11 digits from 1), pid, cid, did, sid (when the
 *                       district has streets), street (the detail), set_default, type (add / edit with
 *                       addr_id) -> {r, data:{code:0, msg, addr_id, detail:{address, pid, province, cid,
 *                       city, did, district, sid, town, street, is_default, nickname, phone,
 *                       postcode}}}; code 29103 with msg when a field is refused. The first address
 *                       is the default; set_default=1 makes this one the default.
 *   order/addr_default  addr_id -> {data:{code:0, msg}} the address becomes the only default
 *   order/addr_delete   addr_id -> {data:{code:0, msg}}; a deleted default passes to the oldest left
 * An address is {addr_id, pid, cid, did, sid, province, city, district, town (street name), street
 * (detail), nickname, phone, is_default (0/1)}.
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AddressStandIn extends StandInArea {

    /** One place of the area table: a province, city, district or street. */
    public static final class Area {
        public final String id;
        public final String name;
        final List<Area> children = new ArrayList<Area>();

        Area(String id, String name) {
            this.id = id;
            this.name = name;
        }

        Area child(String id) {
            for (Area area : children) {
                if (area.id.equals(id)) return area;
            }
            return null;
        }
    }

    /** One saved address. */
    public static final class Address {
        public final String id;
        public volatile String name;
        public volatile String phone;
        public volatile Area province;
        public volatile Area city;
        public volatile Area district;
        /** null when the district has no streets */
        public volatile Area street;
        public volatile String detail;
        public volatile boolean isDefault;

        Address(String id) {
            this.id = id;
        }
    }

    private final List<Area> provinces = new ArrayList<Area>();
    private final AtomicLong areaIds = new AtomicLong(100);
    private final AtomicLong addressIds = new AtomicLong(5000);
    /** user id -> that user's addresses, oldest first */
    private final Map<String, List<Address>> addresses = new ConcurrentHashMap<String, List<Address>>();

    AddressStandIn(BackendStandInServer server) {
        super(server);
    }

    /**
     * Adds a district (and its province and city when new) with its streets to the area table, for
     * tests and the start command. Returns the district.
     */
    public synchronized Area addArea(String province, String city, String district, String... streets) {
        Area p = named(provinces, province);
        Area c = named(p.children, city);
        Area d = named(c.children, district);
        for (String street : streets) {
            named(d.children, street);
        }
        return d;
    }

    /**
     * Saves an address for the user (for tests and the start command): the area by its names (added
     * with addArea), street null when the district has none. The first one is the default.
     */
    public synchronized Address addAddress(AccountStandIn.User user, String name, String phone, String province,
                                           String city, String district, String street, String detail) {
        Address address = new Address(String.valueOf(addressIds.incrementAndGet()));
        address.name = name;
        address.phone = phone;
        address.province = named(provinces, province);
        address.city = named(address.province.children, city);
        address.district = named(address.city.children, district);
        address.street = street == null ? null : named(address.district.children, street);
        address.detail = detail;
        List<Address> list = listOf(user.id);
        list.add(address);
        address.isDefault = list.size() == 1;
        return address;
    }

    /** The user's addresses, oldest first. */
    public List<Address> addressesOf(AccountStandIn.User user) {
        synchronized (this) {
            return new ArrayList<Address>(listOf(user.id));
        }
    }

    private Area named(List<Area> level, String name) {
        for (Area area : level) {
            if (area.name.equals(name)) return area;
        }
        Area area = new Area(String.valueOf(areaIds.incrementAndGet()), name);
        level.add(area);
        return area;
    }

    private List<Address> listOf(String userId) {
        List<Address> list = addresses.get(userId);
        if (list == null) {
            list = new ArrayList<Address>();
            addresses.put(userId, list);
        }
        return list;
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (!path.startsWith("order/addr_")) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        JsonObject data = new JsonObject();
        body.add("data", data);
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) {
            refuse(data, 10001, "请先登录");
            return BackendStandInServer.Answer.json(200, body);
        }
        synchronized (this) {
            List<Address> list = listOf(user.id);
            if (path.equals("order/addr_list")) {
                JsonArray all = new JsonArray();
                for (Address address : list) all.add(json(address));
                data.addProperty("code", 0);
                data.add("addrInfo", all);
            } else if (path.equals("order/addr_select")) {
                select(request, data);
            } else if (path.equals("order/addr_add")) {
                save(request, list, data);
            } else {
                Address address = find(list, request.param("addr_id"));
                if (address == null) {
                    refuse(data, 29102, "地址不存在");
                } else if (path.equals("order/addr_init")) {
                    JsonArray one = new JsonArray();
                    one.add(json(address));
                    data.addProperty("code", 0);
                    data.add("addrInfo", one);
                } else if (path.equals("order/addr_default")) {
                    makeDefault(list, address);
                    data.addProperty("code", 0);
                    data.addProperty("msg", "已设为默认地址");
                } else if (path.equals("order/addr_delete")) {
                    list.remove(address);
                    if (address.isDefault && !list.isEmpty()) list.get(0).isDefault = true;
                    data.addProperty("code", 0);
                    data.addProperty("msg", "已删除");
                } else {
                    return null;
                }
            }
        }
        return BackendStandInServer.Answer.json(200, body);
    }

    /** The area levels below the ids sent (see the header). */
    private void select(BackendStandInServer.Request request, JsonObject data) {
        String pid = request.param("pid");
        String cid = request.param("cid");
        String did = request.param("did");
        Area province = BackendStandInServer.isEmpty(pid) ? null : findArea(provinces, pid);
        Area city = province == null || BackendStandInServer.isEmpty(cid) ? null : province.child(cid);
        Area district = city == null || BackendStandInServer.isEmpty(did) ? null : city.child(did);
        if ((!BackendStandInServer.isEmpty(pid) && province == null) || (!BackendStandInServer.isEmpty(cid) && city == null)
                || (!BackendStandInServer.isEmpty(did) && district == null)) {
            refuse(data, 29101, "所选地区不存在");
            return;
        }
        data.addProperty("code", 0);
        if (district != null) {
            JsonArray streets = new JsonArray();
            for (Area street : district.children) {
                JsonObject item = new JsonObject();
                item.addProperty("sid", street.id);
                item.addProperty("town", street.name);
                streets.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", streets);
            data.add("result", result);
            return;
        }
        JsonObject levels = new JsonObject();
        if (province == null) {
            JsonArray items = new JsonArray();
            for (Area p : provinces) items.add(item(p, null, null));
            levels.add("province", items);
            province = provinces.isEmpty() ? null : provinces.get(0);
        }
        if (city == null) {
            JsonArray items = new JsonArray();
            if (province != null) {
                for (Area c : province.children) items.add(item(province, c, null));
            }
            levels.add("city", items);
            city = province == null || province.children.isEmpty() ? null : province.children.get(0);
        }
        JsonArray districts = new JsonArray();
        if (city != null) {
            for (Area d : city.children) districts.add(item(province, city, d));
        }
        levels.add("district", districts);
        data.add("data", levels);
    }

    private void save(BackendStandInServer.Request request, List<Address> list, JsonObject data) {
        boolean edit = "edit".equals(request.param("type"));
        Address address = edit ? find(list, request.param("addr_id")) : new Address(String.valueOf(addressIds.incrementAndGet()));
        if (address == null) {
            refuse(data, 29102, "地址不存在");
            return;
        }
        String name = request.param("name") != null ? request.param("name").trim() : "";
        String phone = request.param("phone") != null ? request.param("phone").trim() : "";
        String detail = request.param("street") != null ? request.param("street").trim() : "";
        Area province = findArea(provinces, request.param("pid"));
        Area city = province == null ? null : province.child(String.valueOf(request.param("cid")));
        Area district = city == null ? null : city.child(String.valueOf(request.param("did")));
        Area street = district == null ? null : district.child(String.valueOf(request.param("sid")));
        String refusal = null;
        if (name.length() < 2 || name.length() > 15) refusal = "收货人姓名需为2-15个字";
        else if (!phone.matches("1\\d{10}")) refusal = "请填写正确的手机号";
        else if (district == null) refusal = "请选择所在地区";
        else if (street == null && !district.children.isEmpty()) refusal = "请选择所在街道";
        else if (detail.length() == 0) refusal = "请填写详细地址";
        if (refusal != null) {
            refuse(data, 29103, refusal);
            return;
        }
        address.name = name;
        address.phone = phone;
        address.province = province;
        address.city = city;
        address.district = district;
        address.street = street;
        address.detail = detail;
        if (!edit) list.add(address);
        if (list.size() == 1 || "1".equals(request.param("set_default"))) makeDefault(list, address);

        JsonObject saved = new JsonObject();
        saved.addProperty("address", province.name + city.name + district.name + (street != null ? street.name : "") + detail);
        saved.addProperty("pid", province.id);
        saved.addProperty("province", province.name);
        saved.addProperty("cid", city.id);
        saved.addProperty("city", city.name);
        saved.addProperty("did", district.id);
        saved.addProperty("district", district.name);
        saved.addProperty("sid", street != null ? street.id : "");
        saved.addProperty("town", street != null ? street.name : "");
        saved.addProperty("street", detail);
        saved.addProperty("is_default", address.isDefault ? "1" : "0");
        saved.addProperty("nickname", name);
        saved.addProperty("phone", phone);
        saved.addProperty("postcode", "");
        data.addProperty("code", 0);
        data.addProperty("msg", edit ? "修改成功" : "保存成功");
        data.addProperty("addr_id", address.id);
        data.add("detail", saved);
    }

    private static void makeDefault(List<Address> list, Address chosen) {
        for (Address address : list) {
            address.isDefault = address == chosen;
        }
    }

    private static void refuse(JsonObject data, int code, String msg) {
        data.addProperty("code", code);
        data.addProperty("msg", msg);
    }

    private static Address find(List<Address> list, String id) {
        for (Address address : list) {
            if (address.id.equals(id)) return address;
        }
        return null;
    }

    private static Area findArea(List<Area> level, String id) {
        for (Area area : level) {
            if (area.id.equals(id)) return area;
        }
        return null;
    }

    private static JsonObject item(Area province, Area city, Area district) {
        JsonObject item = new JsonObject();
        item.addProperty("pid", province.id);
        item.addProperty("province", province.name);
        if (city != null) {
            item.addProperty("cid", city.id);
            item.addProperty("city", city.name);
        }
        if (district != null) {
            item.addProperty("did", district.id);
            item.addProperty("district", district.name);
        }
        return item;
    }

    private static JsonObject json(Address address) {
        JsonObject item = new JsonObject();
        item.addProperty("addr_id", address.id);
        item.addProperty("pid", address.province.id);
        item.addProperty("cid", address.city.id);
        item.addProperty("did", address.district.id);
        item.addProperty("sid", address.street != null ? address.street.id : "");
        item.addProperty("province", address.province.name);
        item.addProperty("city", address.city.name);
        item.addProperty("district", address.district.name);
        item.addProperty("town", address.street != null ? address.street.name : "");
        item.addProperty("street", address.detail);
        item.addProperty("nickname", address.name);
        item.addProperty("phone", address.phone);
        item.addProperty("is_default", address.isDefault ? 1 : 0);
        return item;
    }
}
