/*
 * Part of the backend stand-in (see BackendStandInServer): what the main screen and the shop home
 * ask for besides the shop profile (ShopStandIn) and the sales report (WalletStandIn). Not part of
 * the app. Tabs, banner ads, the pop-up, events and the release file are set with the public
 * methods below (tests and the start command); the rest comes from the caller's AccountStandIn.User.
 *
 * Paths it answers:
 *   fenxiao/homeThreeIconInfo  {error_code, message, data:{list:[{name, pic, pic_back}]}}: the main
 *                              screen's tabs added with addTab (pic normal, pic_back checked),
 *                              data null while none is set
 *   fenxiao/sp_index_banner    {error_code, message, data:{list:[{img_url, href}]}}: the ads added
 *                              with addBannerAd, in order
 *   activity/event             event_id -> {error_code, message, login (1 = log in first),
 *                              logintitle, url} at the top level, as the app reads it; unknown id:
 *                              {error_code:40401, message}
 * and for a logged-in caller only (else {error_code:10001, message, data:null}):
 *   fenxiao/sp_index_pic_alert {error_code, message, data:{img_url, href, is_Show}}: the pop-up set
 *                              with setPicAlert; is_Show is 1 on the caller's first request of the
 *                              day (this machine's date) and 0 after that, or while none is set
 *   fenxiao/supplierInfo       {error_code, message, data:{bshop_id}}: the caller's shop id once
 *                              makeSupplier named the user a supplier, else ""
 *   account/baseinfo           {r, error_code, message, data:{code:0, message, info:{is_bindmobile
 *                              (a mobile is bound), is_setPayPsd (User.payPassword is set)}}}
 *   supplier/, supplier/list, supplier/followed
 *                              the supplier tab's pages (text/html): the caller's shop name and
 *                              links to the supplier hub (valnorix://sp_home) and the other two
 *   download/circleapp.apk     the release file set with setReleaseFile (application/
 *                              vnd.android.package-archive), 404 while none is set
 * The app asks for the release file without an access_token (the core lets download/* through) and
 * a page sends its token as the app_access_token cookie (the core reads it).
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the tabs, ads, events, pop-up, supplier ids and release file that the public methods set.
 * route answers the four paths that need no login before it looks up the caller, and returns null
 * for any path outside its set. The pop-up's once-a-day flag is kept per user id in alertShown,
 * and account/baseinfo is handed to the shops area's walletState.
 */
public class HomeStandIn extends StandInArea {

    private final List<String[]> tabs = new CopyOnWriteArrayList<String[]>();
    private final List<String[]> bannerAds = new CopyOnWriteArrayList<String[]>();
    /** event id -> {url, login flag, login title} */
    private final Map<String, String[]> events = new ConcurrentHashMap<String, String[]>();
    /** user id -> the day the pop-up was last shown to that user */
    private final Map<String, LocalDate> alertShown = new ConcurrentHashMap<String, LocalDate>();
    private final Set<String> suppliers = ConcurrentHashMap.newKeySet();
    private volatile String[] picAlert;
    private volatile byte[] releaseFile;

    HomeStandIn(BackendStandInServer server) {
        super(server);
    }

    /** Adds a main-screen tab: its name and the pictures shown unchecked and checked. */
    public void addTab(String name, String picture, String checkedPicture) {
        tabs.add(new String[]{name, picture, checkedPicture});
    }

    /** Adds a banner ad to the shop home: its picture and the link a tap opens. */
    public void addBannerAd(String picture, String link) {
        bannerAds.add(new String[]{picture, link});
    }

    /** Sets the daily pop-up: its picture and the link a tap opens. */
    public void setPicAlert(String picture, String link) {
        picAlert = new String[]{picture, link};
    }

    /** Adds an event (a push names it by id): the link it opens, whether the user logs in first. */
    public void addEvent(String eventId, String url, boolean needLogin, String loginTitle) {
        events.put(eventId, new String[]{url, needLogin ? "1" : "0", loginTitle});
    }

    /** Makes the user a supplier: fenxiao/supplierInfo then names the user's shop. */
    public void makeSupplier(AccountStandIn.User user) {
        suppliers.add(user.id);
    }

    /** Sets the file download/circleapp.apk serves (the published release's package). */
    public void setReleaseFile(byte[] bytes) {
        releaseFile = bytes;
    }

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (path.equals("fenxiao/homeThreeIconInfo")) return tabs();
        if (path.equals("fenxiao/sp_index_banner")) return bannerAds();
        if (path.equals("activity/event")) return event(request.param("event_id"));
        if (path.equals("download/circleapp.apk")) return releaseFile();
        if (!path.equals("fenxiao/sp_index_pic_alert") && !path.equals("fenxiao/supplierInfo")
                && !path.equals("account/baseinfo") && !path.matches("supplier/(list|followed)?")) {
            return null;
        }
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) {
            return answer(10001, "请先登录", JsonNull.INSTANCE);
        }
        if (path.equals("fenxiao/sp_index_pic_alert")) return picAlert(user);
        if (path.equals("fenxiao/supplierInfo")) return supplierInfo(user);
        if (path.equals("account/baseinfo")) return server.shops.walletState(request, user); // the same answer
        return supplierPage(request, user);
    }

    private static BackendStandInServer.Answer answer(int errorCode, String message, com.google.gson.JsonElement data) {
        return BackendStandInServer.Answer.json(200, BackendStandInServer.envelope(errorCode, message, data));
    }

    private BackendStandInServer.Answer tabs() {
        if (tabs.isEmpty()) {
            return answer(0, "", JsonNull.INSTANCE);
        }
        JsonArray list = new JsonArray();
        for (String[] tab : tabs) {
            JsonObject item = new JsonObject();
            item.addProperty("name", tab[0]);
            item.addProperty("pic", tab[1]);
            item.addProperty("pic_back", tab[2]);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer bannerAds() {
        JsonArray list = new JsonArray();
        for (String[] ad : bannerAds) {
            JsonObject item = new JsonObject();
            item.addProperty("img_url", ad[0]);
            item.addProperty("href", ad[1]);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer event(String eventId) {
        String[] event = eventId == null ? null : events.get(eventId);
        if (event == null) {
            return answer(40401, "活动不存在", JsonNull.INSTANCE);
        }
        JsonObject body = BackendStandInServer.envelope(0, "", JsonNull.INSTANCE);
        body.addProperty("login", Integer.parseInt(event[1]));
        body.addProperty("logintitle", event[2]);
        body.addProperty("url", event[0]);
        return BackendStandInServer.Answer.json(200, body);
    }

    private BackendStandInServer.Answer picAlert(AccountStandIn.User user) {
        String[] alert = picAlert;
        JsonObject data = new JsonObject();
        data.addProperty("img_url", alert != null ? alert[0] : "");
        data.addProperty("href", alert != null ? alert[1] : "");
        LocalDate today = LocalDate.now();
        boolean show = alert != null && !today.equals(alertShown.get(user.id));
        if (show) {
            alertShown.put(user.id, today);
        }
        data.addProperty("is_Show", show ? 1 : 0);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer supplierInfo(AccountStandIn.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("bshop_id", suppliers.contains(user.id) && user.hasShop() ? user.shopId : "");
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer supplierPage(BackendStandInServer.Request request, AccountStandIn.User user) {
        String root = server.rootOf(request);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分销</title></head><body>"
                + "<h1>" + escape(user.hasShop() ? user.shopName : user.nickname) + "</h1>"
                + "<a href=\"valnorix://sp_home.valnorix/\">供应商中心</a> "
                + "<a href=\"" + root + "supplier/list\">货源</a> "
                + "<a href=\"" + root + "supplier/followed\">已关注</a>"
                + "</body></html>";
        return new BackendStandInServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private BackendStandInServer.Answer releaseFile() {
        byte[] bytes = releaseFile;
        if (bytes == null) {
            return BackendStandInServer.Answer.json(404, BackendStandInServer.envelope(404, "no release file", JsonNull.INSTANCE));
        }
        return new BackendStandInServer.Answer(200, "application/vnd.android.package-archive", bytes);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
