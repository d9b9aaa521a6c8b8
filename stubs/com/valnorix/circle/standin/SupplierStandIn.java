/*
 * Part of the backend stand-in (see BackendStandInServer): the supplier side (fenxiao/*) - each
 * supplier's supply goods, freight and agent price templates, agent conditions, followers and their
 * agent levels, after-sales options, and the goods catalog. Not part of the app. A supplier is a
 * logged-in user with a shop (AccountStandIn.User); its data is kept under its user id.
 *
 * Paths it answers. spGoodsCatalog needs no login, and spCbCountByLevel lists no one for a caller
 * that is not a supplier (as it did before it moved here); every other path needs a logged-in
 * caller with a shop, else HTTP 401 {error_code:10001, message, error, data:null} (not logged in)
 * or HTTP 403 {error_code:20001, ...} (no shop). Refusals are HTTP 400 {error_code (30001 unknown
 * id, 30003 invalid value), message, error, data:null}.
 *   fenxiao/spGoodsCatalog   the catalog added with addCatalogPath: {data:[{id, name, child_list:
 *                            [{id, name, child_list:[{id, name}]}]}]}
 *   fenxiao/spGoodsList      status (1 on sale, 2 off shelf), page (from 0), pageSize -> {r, data:
 *                            {total_num (goods of that status), list:[{goods_id, twitter_id,
 *                            goods_title, goods_img (first picture), repertory, base_price,
 *                            profit_min, profit_max (the price template's level 3 and level 1
 *                            discount, 0 without one), sale_num}]}}, newest first
 *   fenxiao/spGoodsShelf     twitter_id, goods_status (1|2) -> {error_code, message}
 *   fenxiao/spGoodsDel       twitter_id -> {error_code, message}
 *   fenxiao/spGoodsInfo_v2   twitter_id -> {error_code, message, data:{cid, temp_id, freight_id,
 *                            goods_status, goods_title, goods_desc, price, repertory, goods_img:[...],
 *                            sort_list:[{s_id, sort_name}] (the catalog path of cid), sku_info,
 *                            select_sku_size, select_sku_color (as last sent, else [])}}
 *   fenxiao/spGoodsAdd_v2    twitter_id (absent = add), goods_title, goods_desc, goods_img[0..8],
 *                            cid (a catalog leaf), price (<= 6 integer and 2 decimal digits) and
 *                            repertory (<= 6 digits) or sku_info (JSON), goods_status, freight_id,
 *                            temp_id (each one of the supplier's), is_share -> {error_code, message,
 *                            data:{twitter_id, goods_id, share_title, share_img, share_url, result}}
 *   fenxiao/freightTemplate  {data:[{template_id, template_name}]}: "0" (包邮) and those added with
 *                            addFreightTemplate
 *   fenxiao/spAgentTempList  page (from 1), page_size -> {data:{code:0, list:[{temp_id, title,
 *                            level_one, level_two, level_three}]}}, oldest first
 *   fenxiao/spAgentTempEdit  type add|edit|delete, temp_id, title, level_one..three (level one >=
 *                            two >= three) -> {error_code, message, data:{error_code, info}}; a
 *                            deleted template leaves the goods that used it
 *   fenxiao/sp_agent_setting {data:[{account, level ("1".."3"), type ("1" order count, "2" order
 *                            amount)}]}, [] until set
 *   fenxiao/sp_agent_setting_update type, level1..3 (level1 >= level2 >= level3) -> {error_code,
 *                            data (the message), error}
 *   fenxiao/spCbCount        {data:{total_agent, add_agent, total_attention, add_attention}}
 *                            (strings; add_* = within the last 7 days)
 *   fenxiao/spCbCountByLevel target_type=list: type agent|attention, level (1..3, 4 = 普通代理),
 *                            sort attention (follow order) | order_num | order_amount | sales_num
 *                            (most first), page (from 1), page_size; target_type=search: keyword (in
 *                            shop_nick or shop_id, over every follower), page, pageSize ->
 *                            {data:{totals:{search_total (matches), agent, attention, level0 (普通),
 *                            level1..3}, list:[{shop_id, shop_face_img, shop_nick, agent_level (-1
 *                            follower only, 0 普通, 1..3), goods_num, order_num}]}}
 *   fenxiao/sp_batch_set_agent ids ("a,b", the supplier's followers), level (1..3, 4 = 普通代理) ->
 *                            {error_code, data (the message), error}
 *   fenxiao/aftersales       {message, data:{shop_return_setting, shop_change_setting,
 *                            shop_send_setting}} (4 = none; 4,4,4 until set)
 *   fenxiao/aftersales_setting shop_return_setting (1,2,4), shop_change_setting (1,2,4),
 *                            shop_send_setting (1..4) -> the same answer with the saved options
 *   fenxiao/spInvateFocus    {error_code, message, data:{error_code, message, shop_name, shop_face,
 *                            banner_img (null when unset), share_url (the shop's link)}}
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SupplierStandIn extends StandInArea {

    /** One supply goods item. */
    public static final class SupplyGoods {
        public final String twitterId;
        public final String goodsId;
        public volatile String title;
        public volatile String description = "";
        public volatile List<String> pictures = new ArrayList<String>();
        public volatile String cid;
        public volatile String price = "0";
        public volatile int repertory;
        /** 1 on sale, 2 off shelf */
        public volatile int status = 1;
        public volatile String freightId = "0";
        public volatile String templateId = "";
        public volatile String isShare = "";
        /** The spec (SKU) JSON as sent, or null. */
        public volatile String skuInfo;
        public volatile int saleNum;

        SupplyGoods(String twitterId, String goodsId) {
            this.twitterId = twitterId;
            this.goodsId = goodsId;
        }
    }

    /** An agent price template: the discount per item for agents of level one, two and three. */
    public static final class PriceTemplate {
        public final String id;
        public volatile String title;
        public volatile String levelOne;
        public volatile String levelTwo;
        public volatile String levelThree;

        PriceTemplate(String id) {
            this.id = id;
        }
    }

    /** A shop that follows the supplier; agentLevel -1 = follower only, 0 = 普通代理, 1..3 = levels. */
    public static final class Follower {
        public final String shopId;
        public volatile String nick;
        public volatile String faceImg;
        public volatile int agentLevel;
        public volatile int goodsNum;
        public volatile int orderNum;
        public volatile double orderAmount;
        /** When the shop followed, and when it became an agent (0 = not an agent), in ms. */
        public volatile long followedAt = System.currentTimeMillis();
        public volatile long agentSince;

        Follower(String shopId, String nick) {
            this.shopId = shopId;
            this.nick = nick;
        }
    }

    /** Everything one supplier keeps. */
    public static final class Supplier {
        public final List<SupplyGoods> goods = new CopyOnWriteArrayList<SupplyGoods>();
        public final List<PriceTemplate> templates = new CopyOnWriteArrayList<PriceTemplate>();
        /** freight template id -> name */
        public final Map<String, String> freights = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        public final List<Follower> followers = new CopyOnWriteArrayList<Follower>();
        /** Agent condition: type (1 order count, 2 order amount, 0 = not set) and levels 1..3. */
        public volatile int conditionType;
        public volatile String[] conditionLevels = new String[3];
        /** After-sales options (4 = none). */
        public volatile int returnSetting = 4;
        public volatile int changeSetting = 4;
        public volatile int sendSetting = 4;

        Supplier() {
            freights.put("0", "包邮");
        }
    }

    private final AtomicLong ids = new AtomicLong(700000);
    /** user id -> the supplier's data */
    private final Map<String, Supplier> suppliers = new ConcurrentHashMap<String, Supplier>();

    SupplierStandIn(BackendStandInServer server) {
        super(server);
    }

    // ------------------------------------------------------------------ seeding (tests, start command)

    /** The data the user keeps as a supplier (created empty on first use). */
    public Supplier supplier(AccountStandIn.User user) {
        Supplier supplier = suppliers.get(user.id);
        if (supplier == null) {
            suppliers.putIfAbsent(user.id, new Supplier());
            supplier = suppliers.get(user.id);
        }
        return supplier;
    }

    /** Adds a supply goods item in the catalog leaf cid, with one picture (may be null). */
    public SupplyGoods addSupplyGoods(AccountStandIn.User user, String title, String price, int repertory,
                                      int status, String cid, String picture) {
        SupplyGoods goods = newGoods();
        goods.title = title;
        goods.price = price;
        goods.repertory = repertory;
        goods.status = status;
        goods.cid = cid;
        if (picture != null) goods.pictures.add(picture);
        supplier(user).goods.add(goods);
        return goods;
    }

    public PriceTemplate addPriceTemplate(AccountStandIn.User user, String title, String levelOne,
                                          String levelTwo, String levelThree) {
        PriceTemplate template = new PriceTemplate(nextId());
        template.title = title;
        template.levelOne = levelOne;
        template.levelTwo = levelTwo;
        template.levelThree = levelThree;
        supplier(user).templates.add(template);
        return template;
    }

    /** Adds a freight template and returns its id. */
    public String addFreightTemplate(AccountStandIn.User user, String name) {
        String id = nextId();
        supplier(user).freights.put(id, name);
        return id;
    }

    /** Adds a shop following the supplier; level -1 = follower only, 0 = 普通代理, 1..3 = agent of that level. */
    public Follower addFollower(AccountStandIn.User user, String shopId, String nick, int level) {
        Follower follower = new Follower(shopId, nick);
        follower.agentLevel = level;
        if (level >= 0) follower.agentSince = follower.followedAt;
        supplier(user).followers.add(follower);
        return follower;
    }

    // ------------------------------------------------------------------ goods catalog

    /** The goods catalog fenxiao/spGoodsCatalog serves: top id -> {name, mid id -> {name, leaf id -> name}}. */
    private final Map<Integer, Object[]> catalog = Collections.synchronizedMap(new LinkedHashMap<Integer, Object[]>());

    /**
     * Adds the path top > mid > leaf to the goods catalog (ids and names as the app shows them). A
     * null mid adds the top alone, which is served without a child_list.
     */
    @SuppressWarnings("unchecked")
    public void addCatalogPath(int topId, String top, int midId, String mid, int leafId, String leaf) {
        synchronized (catalog) {
            Object[] topNode = catalog.get(topId);
            if (topNode == null) catalog.put(topId, topNode = new Object[]{top, new LinkedHashMap<Integer, Object[]>()});
            if (mid == null) return;
            Map<Integer, Object[]> mids = (Map<Integer, Object[]>) topNode[1];
            Object[] midNode = mids.get(midId);
            if (midNode == null) mids.put(midId, midNode = new Object[]{mid, new LinkedHashMap<Integer, String>()});
            ((Map<Integer, String>) midNode[1]).put(leafId, leaf);
        }
    }

    /** {error_code:0, message, data:[{id, name, child_list:[{id, name, child_list:[{id, name}]}]}]} */
    @SuppressWarnings("unchecked")
    private BackendStandInServer.Answer goodsCatalog() {
        JsonArray tops = new JsonArray();
        synchronized (catalog) {
            for (Map.Entry<Integer, Object[]> t : catalog.entrySet()) {
                JsonArray mids = new JsonArray();
                for (Map.Entry<Integer, Object[]> m : ((Map<Integer, Object[]>) t.getValue()[1]).entrySet()) {
                    JsonArray leaves = new JsonArray();
                    for (Map.Entry<Integer, String> l : ((Map<Integer, String>) m.getValue()[1]).entrySet()) {
                        leaves.add(catalogNode(l.getKey(), l.getValue(), null));
                    }
                    mids.add(catalogNode(m.getKey(), (String) m.getValue()[0], leaves));
                }
                tops.add(catalogNode(t.getKey(), (String) t.getValue()[0], mids.size() > 0 ? mids : null));
            }
        }
        return ok(tops);
    }

    private static JsonObject catalogNode(int id, String name, JsonArray children) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("name", name);
        if (children != null) node.add("child_list", children);
        return node;
    }

    /** The path to a catalog leaf as [{s_id, sort_name}] from the top, or null when cid is no leaf. */
    @SuppressWarnings("unchecked")
    private JsonArray catalogPath(String cid) {
        synchronized (catalog) {
            for (Map.Entry<Integer, Object[]> t : catalog.entrySet()) {
                for (Map.Entry<Integer, Object[]> m : ((Map<Integer, Object[]>) t.getValue()[1]).entrySet()) {
                    for (Map.Entry<Integer, String> l : ((Map<Integer, String>) m.getValue()[1]).entrySet()) {
                        if (!String.valueOf(l.getKey()).equals(cid)) continue;
                        JsonArray path = new JsonArray();
                        path.add(sortItem(t.getKey(), (String) t.getValue()[0]));
                        path.add(sortItem(m.getKey(), (String) m.getValue()[0]));
                        path.add(sortItem(l.getKey(), l.getValue()));
                        return path;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject sortItem(int id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("s_id", String.valueOf(id));
        item.addProperty("sort_name", name);
        return item;
    }

    // ------------------------------------------------------------------ routing

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (!path.startsWith("fenxiao/")) return null;
        String name = path.substring("fenxiao/".length());
        if (name.equals("spGoodsCatalog")) return goodsCatalog();
        if (!isSupplierPath(name)) return null;
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        boolean isSupplier = user != null && user.hasShop();
        if (!isSupplier && name.equals("spCbCountByLevel")) return followerList(request, new Supplier());
        if (user == null) return refuse(401, 10001, "请先登录");
        if (!user.hasShop()) return refuse(403, 20001, "还没有开店");
        Supplier supplier = supplier(user);
        if (name.equals("spGoodsList")) return goodsList(request, supplier);
        if (name.equals("spGoodsShelf")) return goodsShelf(request, supplier);
        if (name.equals("spGoodsDel")) return goodsDelete(request, supplier);
        if (name.equals("spGoodsInfo_v2")) return goodsInfo(request, supplier);
        if (name.equals("spGoodsAdd_v2")) return goodsSave(request, supplier);
        if (name.equals("freightTemplate")) return freightTemplates(supplier);
        if (name.equals("spAgentTempList")) return templateList(request, supplier);
        if (name.equals("spAgentTempEdit")) return templateEdit(request, supplier);
        if (name.equals("sp_agent_setting")) return agentSetting(supplier);
        if (name.equals("sp_agent_setting_update")) return agentSettingUpdate(request, supplier);
        if (name.equals("spCbCount")) return followerCounts(supplier);
        if (name.equals("spCbCountByLevel")) return followerList(request, supplier);
        if (name.equals("sp_batch_set_agent")) return batchSetAgent(request, supplier);
        if (name.equals("aftersales")) return afterSales(supplier);
        if (name.equals("aftersales_setting")) return afterSalesSave(request, supplier);
        return inviteCard(request, user);
    }

    private static boolean isSupplierPath(String name) {
        for (String known : new String[]{"spGoodsList", "spGoodsShelf", "spGoodsDel", "spGoodsInfo_v2",
                "spGoodsAdd_v2", "freightTemplate", "spAgentTempList", "spAgentTempEdit", "sp_agent_setting",
                "sp_agent_setting_update", "spCbCount", "spCbCountByLevel", "sp_batch_set_agent", "aftersales",
                "aftersales_setting", "spInvateFocus"}) {
            if (known.equals(name)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ supply goods

    private BackendStandInServer.Answer goodsList(BackendStandInServer.Request request, Supplier supplier) {
        int status = intParam(request, "status", 1);
        int page = Math.max(0, intParam(request, "page", 0));
        int size = Math.max(1, intParam(request, "pageSize", 15));
        List<SupplyGoods> matches = new ArrayList<SupplyGoods>();
        for (SupplyGoods goods : supplier.goods) {
            if (goods.status == status) matches.add(0, goods);
        }
        JsonArray list = new JsonArray();
        for (long i = (long) page * size; i < Math.min(matches.size(), (long) (page + 1) * size); i++) {
            SupplyGoods goods = matches.get((int) i);
            PriceTemplate template = template(supplier, goods.templateId);
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", goods.goodsId);
            item.addProperty("twitter_id", goods.twitterId);
            item.addProperty("goods_title", goods.title);
            item.addProperty("goods_img", goods.pictures.isEmpty() ? "" : goods.pictures.get(0));
            item.addProperty("repertory", goods.repertory);
            item.addProperty("base_price", Double.parseDouble(goods.price));
            item.addProperty("profit_min", template == null ? 0 : Double.parseDouble(template.levelThree));
            item.addProperty("profit_max", template == null ? 0 : Double.parseDouble(template.levelOne));
            item.addProperty("sale_num", String.valueOf(goods.saleNum));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_num", matches.size());
        data.add("list", list);
        JsonObject body = BackendStandInServer.envelope(0, "", data);
        body.addProperty("r", "");
        return BackendStandInServer.Answer.json(200, body);
    }

    private BackendStandInServer.Answer goodsShelf(BackendStandInServer.Request request, Supplier supplier) {
        SupplyGoods goods = goods(supplier, request.param("twitter_id"));
        if (goods == null) return refuse(30001, "商品不存在");
        int status = intParam(request, "goods_status", 0);
        if (status != 1 && status != 2) return refuse(30003, "商品状态不正确");
        goods.status = status;
        return ok(status == 1 ? "上架成功" : "下架成功", JsonNull.INSTANCE);
    }

    private BackendStandInServer.Answer goodsDelete(BackendStandInServer.Request request, Supplier supplier) {
        SupplyGoods goods = goods(supplier, request.param("twitter_id"));
        if (goods == null) return refuse(30001, "商品不存在");
        supplier.goods.remove(goods);
        return ok("删除成功", JsonNull.INSTANCE);
    }

    private BackendStandInServer.Answer goodsInfo(BackendStandInServer.Request request, Supplier supplier) {
        SupplyGoods goods = goods(supplier, request.param("twitter_id"));
        if (goods == null) return refuse(30001, "商品不存在");
        JsonObject data = new JsonObject();
        data.addProperty("cid", goods.cid);
        data.addProperty("temp_id", goods.templateId);
        data.addProperty("freight_id", goods.freightId);
        data.addProperty("goods_status", goods.status);
        data.addProperty("goods_title", goods.title);
        data.addProperty("goods_desc", goods.description);
        data.addProperty("price", Double.parseDouble(goods.price));
        data.addProperty("repertory", goods.repertory);
        JsonArray pictures = new JsonArray();
        for (String picture : goods.pictures) pictures.add(picture);
        data.add("goods_img", pictures);
        JsonArray path = catalogPath(goods.cid);
        data.add("sort_list", path != null ? path : new JsonArray());
        JsonObject spec = goods.skuInfo == null ? new JsonObject() : JsonParser.parseString(goods.skuInfo).getAsJsonObject();
        for (String key : new String[]{"sku_info", "select_sku_size", "select_sku_color"}) {
            JsonElement value = spec.get(key);
            data.add(key, value != null && value.isJsonArray() ? value : new JsonArray());
        }
        return ok(data);
    }

    /** Adds (no twitter_id) or edits a goods item; every field is checked before anything is kept. */
    private BackendStandInServer.Answer goodsSave(BackendStandInServer.Request request, Supplier supplier) {
        String twitterId = request.param("twitter_id");
        SupplyGoods goods = null;
        if (!BackendStandInServer.isEmpty(twitterId)) {
            goods = goods(supplier, twitterId);
            if (goods == null) return refuse(30001, "商品不存在");
        }
        String title = trim(request.param("goods_title"));
        if (title.length() == 0) return refuse(30003, "商品标题不能为空");
        List<String> pictures = new ArrayList<String>();
        for (int i = 0; request.param("goods_img[" + i + "]") != null; i++) {
            pictures.add(request.param("goods_img[" + i + "]"));
        }
        if (pictures.isEmpty() || pictures.size() > 9) return refuse(30003, "商品图片为1到9张");
        String cid = request.param("cid");
        if (catalogPath(cid) == null) return refuse(30003, "请选择类目");
        String skuInfo = request.param("sku_info");
        String price = request.param("price");
        String repertory = request.param("repertory");
        int stock = 0;
        if (BackendStandInServer.isEmpty(skuInfo)) {
            if (price == null || !price.matches("\\d{1,6}(\\.\\d{1,2})?") || Double.parseDouble(price) <= 0) {
                return refuse(30003, "价格不正确");
            }
            if (repertory == null || !repertory.matches("\\d{1,6}")) return refuse(30003, "库存不正确");
            stock = Integer.parseInt(repertory);
        } else {
            try {
                JsonArray skus = JsonParser.parseString(skuInfo).getAsJsonObject().getAsJsonArray("sku_info");
                price = null;
                for (JsonElement sku : skus) {
                    String skuPrice = sku.getAsJsonObject().get("price").getAsString();
                    if (price == null || Double.parseDouble(skuPrice) < Double.parseDouble(price)) price = skuPrice;
                    stock += Integer.parseInt(sku.getAsJsonObject().get("repertory").getAsString());
                }
                if (price == null) return refuse(30003, "规格不正确");
            } catch (RuntimeException e) {
                return refuse(30003, "规格不正确");
            }
        }
        String status = request.param("goods_status");
        if (status != null && !status.equals("1") && !status.equals("2")) return refuse(30003, "商品状态不正确");
        String freightId = request.param("freight_id");
        if (freightId != null && !supplier.freights.containsKey(freightId)) return refuse(30003, "运费模板不存在");
        String templateId = request.param("temp_id");
        if (templateId != null && template(supplier, templateId) == null) return refuse(30003, "代理价模板不存在");

        boolean adding = goods == null;
        if (adding) goods = newGoods();
        goods.title = title;
        goods.description = trim(request.param("goods_desc"));
        goods.pictures = pictures;
        goods.cid = cid;
        goods.price = price;
        goods.repertory = stock;
        goods.skuInfo = BackendStandInServer.isEmpty(skuInfo) ? null : skuInfo;
        if (status != null) goods.status = Integer.parseInt(status);
        if (freightId != null) goods.freightId = freightId;
        if (templateId != null) goods.templateId = templateId;
        if (request.param("is_share") != null) goods.isShare = request.param("is_share");
        if (adding) supplier.goods.add(goods);

        JsonObject data = new JsonObject();
        data.addProperty("twitter_id", goods.twitterId);
        data.addProperty("goods_id", goods.goodsId);
        data.addProperty("share_title", goods.title);
        data.addProperty("share_img", pictures.get(0));
        data.addProperty("share_url", server.rootOf(request) + "goods/detail?twitter_id=" + goods.twitterId);
        data.addProperty("result", "1");
        return ok(adding ? "发布成功" : "商品信息已更新", data);
    }

    private BackendStandInServer.Answer freightTemplates(Supplier supplier) {
        JsonArray list = new JsonArray();
        synchronized (supplier.freights) {
            for (Map.Entry<String, String> freight : supplier.freights.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("template_id", freight.getKey());
                item.addProperty("template_name", freight.getValue());
                list.add(item);
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ agent price templates

    private BackendStandInServer.Answer templateList(BackendStandInServer.Request request, Supplier supplier) {
        long page = Math.max(1, intParam(request, "page", 1));
        long size = Math.max(1, intParam(request, "page_size", 15));
        JsonArray list = new JsonArray();
        List<PriceTemplate> templates = new ArrayList<PriceTemplate>(supplier.templates);
        for (long i = (page - 1) * size; i < Math.min(templates.size(), page * size); i++) {
            PriceTemplate template = templates.get((int) i);
            JsonObject item = new JsonObject();
            item.addProperty("temp_id", template.id);
            item.addProperty("title", template.title);
            item.addProperty("level_one", template.levelOne);
            item.addProperty("level_two", template.levelTwo);
            item.addProperty("level_three", template.levelThree);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.add("list", list);
        return ok(data);
    }

    private BackendStandInServer.Answer templateEdit(BackendStandInServer.Request request, Supplier supplier) {
        String type = request.param("type");
        PriceTemplate template = null;
        if ("edit".equals(type) || "delete".equals(type)) {
            template = template(supplier, request.param("temp_id"));
            if (template == null) return refuse(30001, "模板不存在");
        } else if (!"add".equals(type)) {
            return refuse(30003, "操作类型不正确");
        }
        if ("delete".equals(type)) {
            supplier.templates.remove(template);
            for (SupplyGoods goods : supplier.goods) {
                if (template.id.equals(goods.templateId)) goods.templateId = "";
            }
            return templateAnswer("删除成功");
        }
        String title = trim(request.param("title"));
        if (title.length() == 0) return refuse(30003, "模板名称不能为空");
        String[] levels = {request.param("level_one"), request.param("level_two"), request.param("level_three")};
        if (!descending(levels)) return refuse(30003, "低级代理条件设置不得高于高级别代理");
        if (template == null) {
            template = new PriceTemplate(nextId());
            supplier.templates.add(template);
        }
        template.title = title;
        template.levelOne = levels[0];
        template.levelTwo = levels[1];
        template.levelThree = levels[2];
        return templateAnswer("保存成功");
    }

    private static BackendStandInServer.Answer templateAnswer(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("error_code", 0);
        data.addProperty("info", message);
        return ok(message, data);
    }

    // ------------------------------------------------------------------ agent conditions

    private BackendStandInServer.Answer agentSetting(Supplier supplier) {
        JsonArray list = new JsonArray();
        String[] levels = supplier.conditionLevels;
        if (supplier.conditionType != 0) {
            for (int i = 0; i < 3; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("account", levels[i]);
                item.addProperty("level", String.valueOf(i + 1));
                item.addProperty("type", String.valueOf(supplier.conditionType));
                list.add(item);
            }
        }
        return ok(list);
    }

    private BackendStandInServer.Answer agentSettingUpdate(BackendStandInServer.Request request, Supplier supplier) {
        int type = intParam(request, "type", 0);
        if (type != 1 && type != 2) return refuse(30003, "代理条件类型不正确");
        String[] levels = {request.param("level1"), request.param("level2"), request.param("level3")};
        if (!descending(levels)) return refuse(30003, "低级代理条件设置不得高于高级别代理");
        supplier.conditionLevels = levels;
        supplier.conditionType = type;
        return ok(new com.google.gson.JsonPrimitive("保存成功"));
    }

    // ------------------------------------------------------------------ followers and agents

    private BackendStandInServer.Answer followerCounts(Supplier supplier) {
        long weekAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);
        int agents = 0, newAgents = 0, newFollowers = 0;
        for (Follower follower : supplier.followers) {
            if (follower.agentLevel >= 0) {
                agents++;
                if (follower.agentSince >= weekAgo) newAgents++;
            }
            if (follower.followedAt >= weekAgo) newFollowers++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_agent", String.valueOf(agents));
        data.addProperty("add_agent", String.valueOf(newAgents));
        data.addProperty("total_attention", String.valueOf(supplier.followers.size()));
        data.addProperty("add_attention", String.valueOf(newFollowers));
        return ok(data);
    }

    private BackendStandInServer.Answer followerList(BackendStandInServer.Request request, final Supplier supplier) {
        boolean search = "search".equals(request.param("target_type"));
        List<Follower> matches = new ArrayList<Follower>();
        int[] levels = new int[4];
        int agents = 0;
        String keyword = trim(request.param("keyword"));
        boolean onlyAgents = "agent".equals(request.param("type"));
        String level = request.param("level");
        int wanted = level == null ? -2 : "4".equals(level) ? 0 : intParam(request, "level", -2);
        for (Follower follower : supplier.followers) {
            if (follower.agentLevel >= 0) {
                agents++;
                levels[Math.min(3, follower.agentLevel)]++;
            }
            boolean match = search
                    ? keyword.length() > 0 && (follower.nick.contains(keyword) || follower.shopId.contains(keyword))
                    : (!onlyAgents || follower.agentLevel >= 0) && (wanted == -2 || follower.agentLevel == wanted);
            if (match) matches.add(follower);
        }
        final String sort = request.param("sort");
        if ("order_num".equals(sort) || "order_amount".equals(sort) || "sales_num".equals(sort)) {
            Collections.sort(matches, new Comparator<Follower>() {
                public int compare(Follower a, Follower b) {
                    if ("order_num".equals(sort)) return b.orderNum - a.orderNum;
                    if ("order_amount".equals(sort)) return Double.compare(b.orderAmount, a.orderAmount);
                    return b.goodsNum - a.goodsNum;
                }
            });
        }
        long page = Math.max(1, intParam(request, "page", 1));
        long size = Math.max(1, intParam(request, search ? "pageSize" : "page_size", 15));
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * size; i < Math.min(matches.size(), page * size); i++) {
            Follower follower = matches.get((int) i);
            JsonObject item = new JsonObject();
            item.addProperty("shop_id", follower.shopId);
            item.addProperty("shop_face_img", follower.faceImg);
            item.addProperty("shop_nick", follower.nick);
            item.addProperty("agent_level", follower.agentLevel);
            item.addProperty("goods_num", follower.goodsNum);
            item.addProperty("order_num", follower.orderNum);
            list.add(item);
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("search_total", matches.size());
        totals.addProperty("agent", agents);
        totals.addProperty("attention", supplier.followers.size());
        for (int l = 0; l < 4; l++) totals.addProperty("level" + l, levels[l]);
        JsonObject data = new JsonObject();
        data.add("totals", totals);
        data.add("list", list);
        return ok(data);
    }

    private BackendStandInServer.Answer batchSetAgent(BackendStandInServer.Request request, Supplier supplier) {
        int level = intParam(request, "level", -1);
        if (level < 1 || level > 4) return refuse(30003, "请选择代理等级");
        List<Follower> chosen = new ArrayList<Follower>();
        for (String id : trim(request.param("ids")).split(",")) {
            Follower follower = follower(supplier, id.trim());
            if (follower == null) return refuse(30001, "店铺不是你的关注者: " + id);
            chosen.add(follower);
        }
        for (Follower follower : chosen) {
            if (follower.agentLevel < 0) follower.agentSince = System.currentTimeMillis();
            follower.agentLevel = level == 4 ? 0 : level;
        }
        return ok(new com.google.gson.JsonPrimitive("设置成功"));
    }

    // ------------------------------------------------------------------ after-sales, invite

    private BackendStandInServer.Answer afterSales(Supplier supplier) {
        return afterSalesAnswer("", supplier);
    }

    private BackendStandInServer.Answer afterSalesSave(BackendStandInServer.Request request, Supplier supplier) {
        int returns = intParam(request, "shop_return_setting", 0);
        int changes = intParam(request, "shop_change_setting", 0);
        int sends = intParam(request, "shop_send_setting", 0);
        if (!(returns == 1 || returns == 2 || returns == 4) || !(changes == 1 || changes == 2 || changes == 4)
                || sends < 1 || sends > 4) {
            return refuse(30003, "售后设置不正确");
        }
        supplier.returnSetting = returns;
        supplier.changeSetting = changes;
        supplier.sendSetting = sends;
        return afterSalesAnswer("保存成功", supplier);
    }

    private static BackendStandInServer.Answer afterSalesAnswer(String message, Supplier supplier) {
        JsonObject data = new JsonObject();
        data.addProperty("shop_return_setting", supplier.returnSetting);
        data.addProperty("shop_change_setting", supplier.changeSetting);
        data.addProperty("shop_send_setting", supplier.sendSetting);
        return ok(message, data);
    }

    private BackendStandInServer.Answer inviteCard(BackendStandInServer.Request request, AccountStandIn.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("error_code", 0);
        data.addProperty("message", "");
        data.addProperty("shop_name", user.shopName);
        data.addProperty("shop_face", emptyToNull(user.shopAvatar));
        data.addProperty("banner_img", emptyToNull(user.shopCover));
        data.addProperty("share_url", server.shops.shopLink(server.rootOf(request), user.shopId));
        return ok(data);
    }

    // ------------------------------------------------------------------ helpers

    private SupplyGoods newGoods() {
        String id = nextId();
        return new SupplyGoods(id, String.valueOf(Long.parseLong(id) + 100000));
    }

    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static SupplyGoods goods(Supplier supplier, String twitterId) {
        for (SupplyGoods goods : supplier.goods) {
            if (goods.twitterId.equals(twitterId)) return goods;
        }
        return null;
    }

    private static PriceTemplate template(Supplier supplier, String id) {
        for (PriceTemplate template : supplier.templates) {
            if (template.id.equals(id)) return template;
        }
        return null;
    }

    private static Follower follower(Supplier supplier, String shopId) {
        for (Follower follower : supplier.followers) {
            if (follower.shopId.equals(shopId)) return follower;
        }
        return null;
    }

    /** True when all three are numbers >= 0 and none is above the one before it. */
    private static boolean descending(String[] levels) {
        try {
            double one = Double.parseDouble(levels[0]);
            double two = Double.parseDouble(levels[1]);
            double three = Double.parseDouble(levels[2]);
            return three >= 0 && one >= two && two >= three;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static int intParam(BackendStandInServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String emptyToNull(String s) {
        return BackendStandInServer.isEmpty(s) ? null : s;
    }

    private static BackendStandInServer.Answer ok(JsonElement data) {
        return ok("", data);
    }

    private static BackendStandInServer.Answer ok(String message, JsonElement data) {
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, message, data));
    }

    /** HTTP 400 {error_code, message, error, data:null}. */
    private static BackendStandInServer.Answer refuse(int errorCode, String message) {
        return refuse(400, errorCode, message);
    }

    private static BackendStandInServer.Answer refuse(int status, int errorCode, String message) {
        JsonObject body = BackendStandInServer.envelope(errorCode, message, JsonNull.INSTANCE);
        body.addProperty("error", message);
        return BackendStandInServer.Answer.json(status, body);
    }
}
