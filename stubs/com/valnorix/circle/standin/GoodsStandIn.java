/*
 * Part of the backend stand-in (see BackendStandInServer): each shop's goods, with their status
 * (1 on sale, 2 off the shelf) and stock. Not part of the app. Goods get into a shop with
 * addGoods (tests and the start command); other areas that create goods may call it too.
 *
 * Paths it answers (every one needs a logged-in caller with a shop, else
 * {error_code:10001 (not logged in) / 20001 (no shop), message, data:null}):
 *   shop/goods_list                goods_status (1|2), offset, limit -> {error_code, message, r,
 *                                  data:{total_num (the shop's goods of that status), list:[{goods_id,
 *                                  twitter_id, shop_id, goods_title, goods_price, goods_img,
 *                                  goods_face_img, sale_num, repertory, mark (0 own, 1 dropshipped),
 *                                  sp_goods_status, profit, share_title, share_desc, share_img,
 *                                  share_circle_title, share_url}]}}, newest first
 *   circleadmin/goods_status_update goods_id, goods_status (1|2) -> {error_code, message}; putting an
 *                                  item without stock on sale is refused (error_code 30002)
 *   fenxiao/dcgoods_status         goods_ids (comma separated), goods_status (1 on, 2 off, 3 delete)
 *                                  -> {error_code, message, data:{code: 1 done, 0 refused, message}}
 *   goods/del                      goods_id -> {error_code, message}; the item leaves the shop
 * (goods/add_fx16 and goods/detail_fx16 are CircleStandIn's, over these same goods.)
 * A goods id that is not one of the caller's shop's goods gets {error_code:30001, message}.
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every shop's goods in one copy-on-write list, oldest first, and route checks the caller
 * and their shop before handing the request to one of four handlers, returning null for any other
 * path. goodsOf walks that list backwards to give newest first. find matches both shop and id, so
 * a caller can never reach another shop's goods. fenxiao/dcgoods_status looks up and checks every
 * id before it changes any, so a refusal leaves all the goods as they were.
 */
public class GoodsStandIn extends StandInArea {

    /** One goods item of a shop. */
    public static final class Goods {
        public final String goodsId;
        public final String twitterId;
        public final String shopId;
        public volatile String title;
        public volatile String description = "";
        public volatile String price;
        public volatile int stock;
        public volatile int saleNum;
        /** 1 on sale, 2 off the shelf */
        public volatile int status;
        /** 0 the shop's own goods, 1 dropshipped from a supplier */
        public volatile int mark;
        /** for dropshipped goods: the supplier's status (1 on sale, 2 off, 3 deleted) */
        public volatile int supplierStatus = 1;
        public volatile String profit = "";
        public volatile String picture = "";

        Goods(String goodsId, String twitterId, String shopId) {
            this.goodsId = goodsId;
            this.twitterId = twitterId;
            this.shopId = shopId;
        }
    }

    private final AtomicLong goodsIds = new AtomicLong(80000);
    /** every shop's goods, oldest first */
    private final List<Goods> goods = new CopyOnWriteArrayList<Goods>();

    GoodsStandIn(BackendStandInServer server) {
        super(server);
    }

    /** Adds a goods item to the shop (status 1 on sale, 2 off the shelf), for tests and the start command. */
    public Goods addGoods(String shopId, String title, String price, int stock, int status) {
        long id = goodsIds.incrementAndGet();
        Goods item = new Goods(String.valueOf(id), String.valueOf(id + 1000000), shopId);
        item.title = title;
        item.price = price;
        item.stock = stock;
        item.status = status;
        goods.add(item);
        return item;
    }

    /** The shop's goods of that status (0 = any), newest first. */
    public List<Goods> goodsOf(String shopId, int status) {
        List<Goods> list = new ArrayList<Goods>();
        for (int i = goods.size() - 1; i >= 0; i--) {
            Goods item = goods.get(i);
            if (item.shopId.equals(shopId) && (status == 0 || item.status == status)) list.add(item);
        }
        return list;
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (!path.equals("shop/goods_list") && !path.equals("circleadmin/goods_status_update")
                && !path.equals("fenxiao/dcgoods_status") && !path.equals("goods/del")) {
            return null;
        }
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) return answer(10001, "请先登录", JsonNull.INSTANCE);
        if (!user.hasShop()) return answer(20001, "还没有开店", JsonNull.INSTANCE);
        if (path.equals("shop/goods_list")) return goodsList(request, user.shopId);
        if (path.equals("circleadmin/goods_status_update")) return statusUpdate(request, user.shopId);
        if (path.equals("fenxiao/dcgoods_status")) return dropshipStatus(request, user.shopId);
        return delete(request, user.shopId);
    }

    private BackendStandInServer.Answer goodsList(BackendStandInServer.Request request, String shopId) {
        List<Goods> matches = goodsOf(shopId, number(request.param("goods_status"), 1));
        int offset = Math.max(0, number(request.param("offset"), 0));
        int limit = Math.max(1, number(request.param("limit"), 20));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(matches.size(), offset + limit); i++) list.add(itemJson(matches.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("total_num", matches.size());
        data.add("list", list);
        JsonObject body = BackendStandInServer.envelope(0, "", data);
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        return BackendStandInServer.Answer.json(200, body);
    }

    private BackendStandInServer.Answer statusUpdate(BackendStandInServer.Request request, String shopId) {
        Goods item = find(shopId, request.param("goods_id"));
        int status = number(request.param("goods_status"), 0);
        if (item == null) return answer(30001, "商品不存在", null);
        if (status != 1 && status != 2) return answer(30003, "商品状态有误", null);
        if (status == 1 && item.stock <= 0) return answer(30002, "库存不足，不能上架", null);
        item.status = status;
        return answer(0, "", null);
    }

    private BackendStandInServer.Answer dropshipStatus(BackendStandInServer.Request request, String shopId) {
        int status = number(request.param("goods_status"), 0);
        List<Goods> items = new ArrayList<Goods>();
        String ids = request.param("goods_ids");
        for (String id : (ids == null ? "" : ids).split(",")) {
            Goods item = find(shopId, id.trim());
            if (item == null) return refused("商品不存在");
            items.add(item);
        }
        if (status < 1 || status > 3) return refused("商品状态有误");
        for (Goods item : items) {
            if (status == 1 && item.stock <= 0) return refused("库存不足，不能上架");
        }
        for (Goods item : items) {
            if (status == 3) goods.remove(item);
            else item.status = status;
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.addProperty("message", "");
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "", data));
    }

    private BackendStandInServer.Answer delete(BackendStandInServer.Request request, String shopId) {
        Goods item = find(shopId, request.param("goods_id"));
        if (item == null) return answer(30001, "商品不存在", null);
        goods.remove(item);
        return answer(0, "", null);
    }

    private Goods find(String shopId, String goodsId) {
        for (Goods item : goods) {
            if (item.shopId.equals(shopId) && item.goodsId.equals(goodsId)) return item;
        }
        return null;
    }

    private JsonObject itemJson(Goods item) {
        JsonObject json = new JsonObject();
        json.addProperty("goods_id", item.goodsId);
        json.addProperty("twitter_id", item.twitterId);
        json.addProperty("shop_id", item.shopId);
        json.addProperty("goods_title", item.title);
        json.addProperty("goods_price", item.price);
        json.addProperty("goods_img", item.picture);
        json.addProperty("goods_face_img", item.picture);
        json.addProperty("sale_num", String.valueOf(item.saleNum));
        json.addProperty("repertory", String.valueOf(item.stock));
        json.addProperty("mark", item.mark);
        json.addProperty("sp_goods_status", item.supplierStatus);
        json.addProperty("profit", item.profit);
        json.addProperty("share_title", item.title);
        json.addProperty("share_desc", item.description);
        json.addProperty("share_img", item.picture);
        json.addProperty("share_circle_title", item.title);
        json.addProperty("share_url", server.baseUrl() + "goods/index?twitter_id=" + item.twitterId);
        return json;
    }

    /** {error_code, message} (with data when given). */
    private static BackendStandInServer.Answer answer(int errorCode, String message, com.google.gson.JsonElement data) {
        JsonObject body = BackendStandInServer.envelope(errorCode, message, data == null ? JsonNull.INSTANCE : data);
        if (data == null) body.remove("data");
        return BackendStandInServer.Answer.json(200, body);
    }

    /** fenxiao's refusal: the envelope is fine, data.code 0 says no. */
    private static BackendStandInServer.Answer refused(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("message", message);
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(0, "", data));
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
