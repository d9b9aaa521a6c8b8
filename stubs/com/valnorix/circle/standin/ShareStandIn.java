/*
 * Part of the backend stand-in (see BackendStandInServer): sharing and payment collection. Not part
 * of the app. The goods come from GoodsStandIn (the caller's shop's goods); the extra pictures of a
 * goods item's share, the share platforms a user has authorized (weibo, qzone, renren, ...) with
 * their friends, the shares made through the server and the payment collections are kept here.
 *
 * Paths it answers (every one but receivables/pay needs a logged-in caller, else {error_code:10001,
 * message, data:null}):
 *   fenxiao/share_info      twitter_id, mark -> {error_code, message, data:{error_code:0, code (0 =
 *                           found), message, info:{share_copywritere (title, description, price),
 *                           share_tcn (short link), share_imgs:[goods picture, extra pictures],
 *                           share_url (the goods page)}}}; a goods item not in the caller's shop gets
 *                           data.code 30001 and a message
 *   connect/share_wap       type (the platform), title, text, url, pic_url, ... and auth (given once
 *                           the user has just authorized the platform) -> {error_code:0, message,
 *                           data:{message, type}} when the platform is authorized (the share is
 *                           recorded), else {error_code:40003, message, data:{}}
 *   connect/status          -> {error_code:0, message, status:{weibo, qzone, txweibo: "1" authorized
 *                           | "0"}}
 *   connect/friends         type, offset, limit -> {error_code:0, message, data:[{user_id, nickname,
 *                           avatar_url}]}: the user's friends on that platform; HTTP 400 when the
 *                           platform is not authorized
 *   connect/share           type, text, twitter_id, shop_id, ... -> {error_code:0, message, data:
 *                           {share_id}} (recorded); HTTP 400 {error_code:40003} when not authorized
 *   goods/receivables_goods money (yuan, as typed) -> {error_code, message, data:{url (the pay page
 *                           of this collection), title, content, img}}; the caller needs a shop
 *                           (error_code 20001) and money at least 0.01 (error_code 50001)
 *   receivables/pay         order_id -> {error_code:0, message, data:{order_id, money, paid:false}}:
 *                           the pay page the payer opens (no account needed, but like every path
 *                           here an access token); no payment is ever made, so it answers unpaid
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class ShareStandIn extends StandInArea {

    /** One share made through the server (connect/share_wap or connect/share). */
    public static final class Share {
        public final String userId;
        public final String path;
        public final String type;
        /** what the app sent, without the access token and the device fields */
        public final Map<String, String> params;

        Share(String userId, String path, String type, Map<String, String> params) {
            this.userId = userId;
            this.path = path;
            this.type = type;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    /** One payment collection (goods/receivables_goods); never paid here. */
    public static final class Receivable {
        public final String orderId;
        public final String shopId;
        public final String money;
        public final String payUrl;

        Receivable(String orderId, String shopId, String money, String payUrl) {
            this.orderId = orderId;
            this.shopId = shopId;
            this.money = money;
            this.payUrl = payUrl;
        }
    }

    private static final String[] DEVICE_FIELDS = {"access_token", "imei", "mac", "qudaoid"};

    /** twitter_id -> the share's pictures besides the goods picture */
    private final Map<String, List<String>> extraPictures = new ConcurrentHashMap<String, List<String>>();
    /** user id -> platforms the user has authorized */
    private final Map<String, Set<String>> authorized = new ConcurrentHashMap<String, Set<String>>();
    /** user id + "/" + platform -> the user's friends there */
    private final Map<String, List<String[]>> friends = new ConcurrentHashMap<String, List<String[]>>();
    private final List<Share> shares = new CopyOnWriteArrayList<Share>();
    private final List<Receivable> receivables = new CopyOnWriteArrayList<Receivable>();
    private final AtomicLong ids = new AtomicLong(70000);
    private volatile String payIcon;

    ShareStandIn(BackendStandInServer server) {
        super(server);
    }

    /** Adds pictures to a goods item's share (share_info lists them after the goods picture). */
    public void addSharePictures(String twitterId, String... pictureUrls) {
        List<String> list = extraPictures.get(twitterId);
        if (list == null) {
            list = new CopyOnWriteArrayList<String>();
            extraPictures.put(twitterId, list);
        }
        Collections.addAll(list, pictureUrls);
    }

    /** Marks the platform (weibo, qzone, txweibo, renren, ...) authorized for the user. */
    public void authorize(AccountStandIn.User user, String platform) {
        authorizedOf(user.id).add(platform);
    }

    /** Adds a friend of the user on that platform (connect/friends lists them). */
    public void addFriend(AccountStandIn.User user, String platform, String friendId, String nickname, String avatarUrl) {
        String key = user.id + "/" + platform;
        List<String[]> list = friends.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<String[]>();
            friends.put(key, list);
        }
        list.add(new String[] {friendId, nickname, avatarUrl});
    }

    /** Every share made through the server so far, oldest first. */
    public List<Share> shares() {
        return new ArrayList<Share>(shares);
    }

    /** Every payment collection asked for so far, oldest first. */
    public List<Receivable> receivables() {
        return new ArrayList<Receivable>(receivables);
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (!path.equals("fenxiao/share_info") && !path.equals("connect/share_wap") && !path.equals("connect/status")
                && !path.equals("connect/friends") && !path.equals("connect/share")
                && !path.equals("goods/receivables_goods") && !path.equals("receivables/pay")) {
            return null;
        }
        // the payer opening the pay page needs no account here (the server still wants a token)
        if (path.equals("receivables/pay")) return pay(request);
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) return answer(200, 10001, "请先登录", JsonNull.INSTANCE);
        if (path.equals("fenxiao/share_info")) return shareInfo(request, user);
        if (path.equals("connect/share_wap")) return shareWap(request, user);
        if (path.equals("connect/status")) return status(user);
        if (path.equals("connect/friends")) return friends(request, user);
        if (path.equals("connect/share")) return share(request, user);
        return receivable(request, user);
    }

    private BackendStandInServer.Answer shareInfo(BackendStandInServer.Request request, AccountStandIn.User user) {
        String twitterId = request.param("twitter_id");
        GoodsStandIn.Goods goods = null;
        if (user.hasShop()) {
            for (GoodsStandIn.Goods item : server.goods.goodsOf(user.shopId, 0)) {
                if (item.twitterId.equals(twitterId)) goods = item;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("error_code", 0);
        if (goods == null) {
            data.addProperty("code", 30001);
            data.addProperty("message", "商品不存在");
            return answer(200, 0, "", data);
        }
        JsonArray pictures = new JsonArray();
        if (!BackendStandInServer.isEmpty(goods.picture)) pictures.add(goods.picture);
        List<String> extra = extraPictures.get(twitterId);
        if (extra != null) {
            for (String url : extra) pictures.add(url);
        }
        StringBuilder copy = new StringBuilder(goods.title);
        if (!BackendStandInServer.isEmpty(goods.description)) copy.append(' ').append(goods.description);
        copy.append(" ￥").append(goods.price);
        JsonObject info = new JsonObject();
        info.addProperty("share_copywritere", copy.toString());
        info.addProperty("share_tcn", server.rootOf(request) + "t/" + Long.toString(Long.parseLong(twitterId), 36));
        info.add("share_imgs", pictures);
        info.addProperty("share_url", server.rootOf(request) + "goods/index?twitter_id=" + twitterId
                + "&mark=" + (request.param("mark") != null ? request.param("mark") : ""));
        data.addProperty("code", 0);
        data.addProperty("message", "");
        data.add("info", info);
        return answer(200, 0, "", data);
    }

    private BackendStandInServer.Answer shareWap(BackendStandInServer.Request request, AccountStandIn.User user) {
        String platform = request.param("type");
        if (BackendStandInServer.isEmpty(platform)) return answer(200, 40001, "缺少分享平台", new JsonObject());
        // the auth the platform's web authorization handed back: the user has just authorized it
        if (!BackendStandInServer.isEmpty(request.param("auth"))) authorizedOf(user.id).add(platform);
        if (!authorizedOf(user.id).contains(platform)) return answer(200, 40003, "尚未授权该平台", new JsonObject());
        shares.add(new Share(user.id, request.path, platform, appParams(request)));
        JsonObject data = new JsonObject();
        data.addProperty("message", "分享成功");
        data.addProperty("type", platform);
        return answer(200, 0, "", data);
    }

    private BackendStandInServer.Answer status(AccountStandIn.User user) {
        JsonObject status = new JsonObject();
        for (String platform : new String[] {"weibo", "qzone", "txweibo"}) {
            status.addProperty(platform, authorizedOf(user.id).contains(platform) ? "1" : "0");
        }
        JsonObject body = BackendStandInServer.envelope(0, "", JsonNull.INSTANCE);
        body.remove("data");
        body.add("status", status);
        return BackendStandInServer.Answer.json(200, body);
    }

    private BackendStandInServer.Answer friends(BackendStandInServer.Request request, AccountStandIn.User user) {
        String platform = request.param("type");
        if (!authorizedOf(user.id).contains(platform)) return answer(400, 40003, "尚未授权该平台", JsonNull.INSTANCE);
        List<String[]> all = friends.get(user.id + "/" + platform);
        if (all == null) all = Collections.emptyList();
        int offset = Math.max(0, number(request.param("offset"), 0));
        int limit = Math.max(1, number(request.param("limit"), 10));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            JsonObject friend = new JsonObject();
            friend.addProperty("user_id", all.get(i)[0]);
            friend.addProperty("nickname", all.get(i)[1]);
            friend.addProperty("avatar_url", all.get(i)[2]);
            list.add(friend);
        }
        return answer(200, 0, "", list);
    }

    private BackendStandInServer.Answer share(BackendStandInServer.Request request, AccountStandIn.User user) {
        String platform = request.param("type");
        if (!authorizedOf(user.id).contains(platform)) return answer(400, 40003, "尚未授权该平台", JsonNull.INSTANCE);
        shares.add(new Share(user.id, request.path, platform, appParams(request)));
        JsonObject data = new JsonObject();
        data.addProperty("share_id", String.valueOf(ids.incrementAndGet()));
        return answer(200, 0, "分享成功", data);
    }

    private BackendStandInServer.Answer receivable(BackendStandInServer.Request request, AccountStandIn.User user) {
        if (!user.hasShop()) return answer(200, 20001, "还没有开店", JsonNull.INSTANCE);
        BigDecimal money;
        try {
            money = new BigDecimal(request.param("money").trim());
        } catch (RuntimeException e) {
            money = null;
        }
        if (money == null || money.compareTo(new BigDecimal("0.01")) < 0) {
            return answer(200, 50001, "收款金额至少0.01元", JsonNull.INSTANCE);
        }
        String amount = money.stripTrailingZeros().toPlainString();
        String orderId = String.valueOf(ids.incrementAndGet());
        String payUrl = server.rootOf(request) + "receivables/pay?order_id=" + orderId;
        receivables.add(new Receivable(orderId, user.shopId, amount, payUrl));
        JsonObject data = new JsonObject();
        data.addProperty("url", payUrl);
        data.addProperty("title", user.shopName + "向你收款￥" + amount);
        data.addProperty("content", "点击付款￥" + amount);
        data.addProperty("img", !BackendStandInServer.isEmpty(user.shopAvatar) ? user.shopAvatar : payIcon());
        return answer(200, 0, "", data);
    }

    private BackendStandInServer.Answer pay(BackendStandInServer.Request request) {
        Receivable found = null;
        for (Receivable receivable : receivables) {
            if (receivable.orderId.equals(request.param("order_id"))) found = receivable;
        }
        if (found == null) return answer(404, 404, "收款单不存在", JsonNull.INSTANCE);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", found.orderId);
        data.addProperty("money", found.money);
        data.addProperty("paid", false);
        return answer(200, 0, "未支付", data);
    }

    private Set<String> authorizedOf(String userId) {
        Set<String> set = authorized.get(userId);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            authorized.put(userId, set);
        }
        return set;
    }

    /** The collection's share picture when the shop has no avatar: one solid square, made once. */
    private String payIcon() {
        if (payIcon == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x2bad3c));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            payIcon = server.addPicture(png.toByteArray(), "image/png");
        }
        return payIcon;
    }

    private static Map<String, String> appParams(BackendStandInServer.Request request) {
        Map<String, String> params = new LinkedHashMap<String, String>(request.params);
        for (String field : DEVICE_FIELDS) params.remove(field);
        return params;
    }

    private static BackendStandInServer.Answer answer(int status, int errorCode, String message, JsonElement data) {
        return BackendStandInServer.Answer.json(status, BackendStandInServer.envelope(errorCode, message, data));
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
