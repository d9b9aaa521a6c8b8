/*
 * Part of the backend stand-in (see BackendStandInServer): the caller's shop and profile settings.
 * Not part of the app. The shop's fields live on AccountStandIn.User and keep what the app last set.
 *
 * Paths it answers (every one needs a logged-in caller, else {error_code:10001, message, data:null}):
 *   shop/user_info             the shop profile: {error_code, message, r, data:{shop_info:{shop_id,
 *                              shop_nick, shop_desc, partner_weixin} (null without a shop),
 *                              circle_infos:[{id, name, description, img, img_l}] (the circles the
 *                              user owns, CircleStandIn), user_info:{user_id, nickname, avatar_a,
 *                              can_open_circle ("1" = no shop yet, may open one; "2" = has one),
 *                              open_circle_message}, user_mobile}}
 *   circleadmin/shop_index     shop_id, shop_name -> {error_code, message, data:{share:{title (shop
 *                              name), text (description), pic (shop avatar), url (the shop's link)},
 *                              banner (the cover), redirect (the shop's link), item:[{rank, name,
 *                              status, pic, link}] (the entries added with addHomeItem)}}
 *   circleadmin/shop_index_post img -> sets the cover: {error_code, message}
 *   shop/info_upd              shop_id (the caller's; absent = the caller's), shop_nick (1-30),
 *                              shop_desc (<=70), partner_weixin (<=20), shop_face_img; a field not
 *                              sent stays, "-1" empties the description or WeChat id ->
 *                              {error_code, message}
 *   account/upload_avatar      multipart, file part attach[]: stores it as the user's avatar ->
 *                              {error_code, message, data:{avatar}}
 *   account/edit               nickname (letters, digits, _ and CJK, at most 20 with CJK counting
 *                              two), about_me, r -> 200 {error_code, message, r}; refused: HTTP 400
 *                              {error: nickname_not_available (another user's) | invalid_nickname, r}
 *   fenxiao/appComment         feedback (1-255 characters), contact_email (optional) -> stores it,
 *                              {error_code, message}
 *   account/wallet_state       {r, data:{code:0, message, info:{is_bindmobile (a mobile is bound),
 *                              is_setPayPsd (User.payPassword is set)}}}
 * circleadmin/* and shop/info_upd need the caller to have a shop, else {error_code:20001, message}.
 * Refusals of a field are {error_code (3000x), message} with HTTP 200. An empty avatar or picture
 * address is answered as null. The shop's link is <server root>shop/index?shop_id=<id>.
 * Public: addHomeItem (the home grid's entries), feedbacks() (what appComment received), shopLink.
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopStandIn extends StandInArea {

    private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
            "shop/user_info", "circleadmin/shop_index", "circleadmin/shop_index_post", "shop/info_upd",
            "account/upload_avatar", "account/edit", "fenxiao/appComment", "account/wallet_state"));

    /** One entry of the shop home's grid. */
    private static final class HomeItem {
        final int rank;
        final String name;
        final int status;
        final String pic;
        final String link;

        HomeItem(int rank, String name, int status, String pic, String link) {
            this.rank = rank;
            this.name = name;
            this.status = status;
            this.pic = pic;
            this.link = link;
        }
    }

    /** One feedback fenxiao/appComment received. */
    public static final class Feedback {
        public final String userId;
        public final String text;
        public final String email;

        Feedback(String userId, String text, String email) {
            this.userId = userId;
            this.text = text;
            this.email = email;
        }
    }

    private final List<HomeItem> homeItems = new CopyOnWriteArrayList<HomeItem>();
    private final List<Feedback> feedbacks = new CopyOnWriteArrayList<Feedback>();

    ShopStandIn(BackendStandInServer server) {
        super(server);
    }

    /** Adds an entry to the shop home's grid (status 1 = shown), for tests and the start command. */
    public void addHomeItem(int rank, String name, int status, String pic, String link) {
        homeItems.add(new HomeItem(rank, name, status, pic, link));
    }

    /** The feedback received so far, oldest first. */
    public List<Feedback> feedbacks() {
        return Collections.unmodifiableList(new ArrayList<Feedback>(feedbacks));
    }

    /** The link of a shop as shop_index gives it (share url, QR code). */
    public String shopLink(String root, String shopId) {
        return root + "shop/index?shop_id=" + shopId;
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (!PATHS.contains(path)) {
            return null;
        }
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) {
            return answer(10001, "请先登录", JsonNull.INSTANCE);
        }
        if (path.equals("shop/user_info")) return userInfo(request, user);
        if (path.equals("account/upload_avatar")) return uploadAvatar(request, user);
        if (path.equals("account/edit")) return editAccount(request, user);
        if (path.equals("fenxiao/appComment")) return feedback(request, user);
        if (path.equals("account/wallet_state")) return walletState(request, user);
        if (!user.hasShop()) {
            return answer(20001, "还没有开店", JsonNull.INSTANCE);
        }
        if (path.equals("circleadmin/shop_index")) return shopIndex(request, user);
        if (path.equals("circleadmin/shop_index_post")) return shopIndexPost(request, user);
        return updateShop(request, user);
    }

    private static BackendStandInServer.Answer answer(int errorCode, String message, com.google.gson.JsonElement data) {
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(errorCode, message, data));
    }

    private BackendStandInServer.Answer userInfo(BackendStandInServer.Request request, AccountStandIn.User user) {
        JsonObject data = new JsonObject();
        if (user.hasShop()) {
            JsonObject shop = new JsonObject();
            shop.addProperty("shop_id", user.shopId);
            shop.addProperty("shop_nick", user.shopName);
            shop.addProperty("shop_desc", user.shopDescription);
            shop.addProperty("partner_weixin", user.shopWeixin);
            data.add("shop_info", shop);
        } else {
            data.add("shop_info", JsonNull.INSTANCE);
        }
        JsonArray circles = new JsonArray();
        for (CircleStandIn.Circle circle : server.circles.circlesOf(user.id)) {
            if (circle.owner != user) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("id", circle.id);
            entry.addProperty("name", circle.name());
            entry.addProperty("description", circle.description());
            entry.addProperty("img", BackendStandInServer.isEmpty(circle.img) ? null : circle.img);
            entry.addProperty("img_l", BackendStandInServer.isEmpty(circle.img) ? null : circle.img);
            circles.add(entry);
        }
        data.add("circle_infos", circles);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.id);
        info.addProperty("nickname", user.nickname);
        // no avatar yet: null, as the app loads any non-null value as a picture address
        info.addProperty("avatar_a", BackendStandInServer.isEmpty(user.avatar) ? null : user.avatar);
        info.addProperty("can_open_circle", user.hasShop() ? "2" : "1");
        info.addProperty("open_circle_message", "");
        data.add("user_info", info);
        data.addProperty("user_mobile", user.mobile);
        JsonObject body = BackendStandInServer.envelope(0, "", data);
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        return BackendStandInServer.Answer.json(200, body);
    }

    private BackendStandInServer.Answer shopIndex(BackendStandInServer.Request request, AccountStandIn.User user) {
        String link = shopLink(server.rootOf(request), user.shopId);
        JsonObject share = new JsonObject();
        share.addProperty("title", user.shopName);
        share.addProperty("text", user.shopDescription);
        String pic = BackendStandInServer.isEmpty(user.shopAvatar) ? user.avatar : user.shopAvatar;
        share.addProperty("pic", BackendStandInServer.isEmpty(pic) ? null : pic);
        share.addProperty("url", link);
        JsonObject data = new JsonObject();
        data.add("share", share);
        data.addProperty("banner", user.shopCover);
        data.addProperty("redirect", link);
        JsonArray items = new JsonArray();
        for (HomeItem item : homeItems) {
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", item.rank);
            entry.addProperty("name", item.name);
            entry.addProperty("status", item.status);
            entry.addProperty("pic", item.pic);
            entry.addProperty("link", item.link);
            items.add(entry);
        }
        data.add("item", items);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer shopIndexPost(BackendStandInServer.Request request, AccountStandIn.User user) {
        String img = request.param("img");
        if (BackendStandInServer.isEmpty(img)) {
            return answer(30001, "请选择图片", JsonNull.INSTANCE);
        }
        user.shopCover = img;
        return answer(0, "店铺封面已更新", JsonNull.INSTANCE);
    }

    private BackendStandInServer.Answer updateShop(BackendStandInServer.Request request, AccountStandIn.User user) {
        String shopId = request.param("shop_id");
        if (!BackendStandInServer.isEmpty(shopId) && !shopId.equals(user.shopId)) {
            return answer(30002, "不是你的店铺", JsonNull.INSTANCE);
        }
        String nick = request.param("shop_nick");
        String desc = request.param("shop_desc");
        String weixin = request.param("partner_weixin");
        String face = request.param("shop_face_img");
        if (nick != null && (nick.trim().length() == 0 || nick.length() > 30)) {
            return answer(30003, "店铺名须为1-30个字", JsonNull.INSTANCE);
        }
        if (desc != null && !desc.equals("-1") && desc.length() > 70) {
            return answer(30004, "店铺简介不能超过70个字", JsonNull.INSTANCE);
        }
        if (weixin != null && !weixin.equals("-1") && weixin.length() > 20) {
            return answer(30005, "微信号不能超过20个字", JsonNull.INSTANCE);
        }
        if (nick != null) user.shopName = nick;
        if (desc != null) user.shopDescription = desc.equals("-1") ? "" : desc;
        if (weixin != null) user.shopWeixin = weixin.equals("-1") ? "" : weixin;
        if (face != null) user.shopAvatar = face;
        return answer(0, "保存成功", JsonNull.INSTANCE);
    }

    private BackendStandInServer.Answer uploadAvatar(BackendStandInServer.Request request, AccountStandIn.User user) {
        BackendStandInServer.Part file = null;
        for (BackendStandInServer.Part part : request.parts) {
            if (part.fileName != null && part.bytes.length > 0) {
                file = part;
                break;
            }
        }
        if (file == null) {
            return BackendStandInServer.Answer.json(400, BackendStandInServer.envelope(30006, "没有上传文件", JsonNull.INSTANCE));
        }
        String url = server.addPicture(file.bytes, file.contentType != null ? file.contentType : "application/octet-stream");
        user.avatar = url;
        JsonObject data = new JsonObject();
        data.addProperty("avatar", url);
        return answer(0, "头像已更新", data);
    }

    /** The nickname rule the app's editor keeps: letters, digits, _ and CJK, CJK counting two, at most 20. */
    static boolean validNickname(String nickname) {
        int length = 0;
        for (char c : nickname.toCharArray()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                length += 2;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') {
                length += 1;
            } else {
                return false;
            }
        }
        return length > 0 && length <= 20;
    }

    private BackendStandInServer.Answer editAccount(BackendStandInServer.Request request, AccountStandIn.User user) {
        String nickname = request.param("nickname");
        String r = request.param("r") != null ? request.param("r") : "";
        if (nickname == null || !validNickname(nickname)) {
            return accountError("invalid_nickname", "昵称不合法", r);
        }
        for (AccountStandIn.User other : server.accounts.users.values()) {
            if (other != user && nickname.equals(other.nickname)) {
                return accountError("nickname_not_available", "昵称已被使用", r);
            }
        }
        user.nickname = nickname;
        JsonObject body = BackendStandInServer.envelope(0, "修改成功", JsonNull.INSTANCE);
        body.addProperty("r", r);
        return BackendStandInServer.Answer.json(200, body);
    }

    private static BackendStandInServer.Answer accountError(String error, String message, String r) {
        JsonObject body = BackendStandInServer.envelope(-1, message, JsonNull.INSTANCE);
        body.addProperty("error", error);
        body.addProperty("r", r);
        return BackendStandInServer.Answer.json(400, body);
    }

    private BackendStandInServer.Answer feedback(BackendStandInServer.Request request, AccountStandIn.User user) {
        String text = request.param("feedback");
        String email = request.param("contact_email");
        if (BackendStandInServer.isEmpty(text) || text.trim().length() == 0) {
            return answer(30007, "请填写反馈内容", JsonNull.INSTANCE);
        }
        if (text.length() > 255) {
            return answer(30008, "反馈内容不能超过255个字", JsonNull.INSTANCE);
        }
        if (!BackendStandInServer.isEmpty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer(30009, "请输入有效的电子邮箱", JsonNull.INSTANCE);
        }
        feedbacks.add(new Feedback(user.id, text, BackendStandInServer.isEmpty(email) ? "" : email));
        return answer(0, "感谢你的反馈", JsonNull.INSTANCE);
    }

    /** account/wallet_state, and account/baseinfo (HomeStandIn): the binding and pay-password flags. */
    BackendStandInServer.Answer walletState(BackendStandInServer.Request request, AccountStandIn.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("is_bindmobile", BackendStandInServer.isEmpty(user.mobile) ? 0 : 1);
        info.addProperty("is_setPayPsd", BackendStandInServer.isEmpty(user.payPassword) ? 0 : 1);
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("message", "");
        data.add("info", info);
        JsonObject body = BackendStandInServer.envelope(0, "", data);
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        return BackendStandInServer.Answer.json(200, body);
    }
}
