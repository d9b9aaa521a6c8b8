/*
 * Holds process-wide URL settings and the API path lists, and builds full URLs from relative
 * paths. resolveUrl prefixes a relative path with overrideBaseUrl when that is set, otherwise with
 * getBaseUrl, which picks a host from stored settings in a fixed order. resolveMdWapUrl maps known
 * absolute page URLs either onto the configured server base or onto an mdWap host. Each method
 * reads AppPrefs on every call, so a changed setting takes effect on the next call.
 */
package com.valnorix.circle;

import android.content.Context;
import android.text.TextUtils;

/**
 * URL settings and path lists stored in static fields shared by the whole process. screenWidth and
 * screenHeight keep their 480x800 defaults until ValnorixApplication.onCreate replaces them with
 * the real display size, short side first.
 */
public class UrlConfig {

    public static String domain;
    public static String apiHost;
    public static String h5Host;
    public static int channel = 0;
    public static String currentHost = "";
    //候补的baseurl
    public static String overrideBaseUrl = "";
    //屏幕宽度
    public static int screenWidth = 480;
    //屏幕高
    public static int screenHeight = 800;
    //验证码专用
    public static final String[] captchaPaths = {
            "captcha/captcha",
    };
    /**
     * im/unsubscribe is listed here and in imApiPaths, so a check against either list matches it.
     */
    public static final String[] imPublicPaths = new String[]{
            "im/unsubscribe",
            "im/contactlist",
    };
    public static final String[] imApiPaths = new String[]{
            "im/init",
            "im/publish",
            "im/open_history_new",
            "im/open_recently",
            "im/unsubscribe",
            "im/udr_get",
            "im/udr_add",
            "im/udr_delete",
            "im/udr_update",
            "im/open_black",
            "im/query_nick",
            "im/querys",
            "im/open_userinfo",
            "im/blackers",
            "im/open_star",
            "im/open_shoplabel_get",
            "im/open_account_info",
            "im/status",
            "im/open_misc_settings",
            "im/settings",
            "im/open_remark_update",
            "im/open_group",
            "im/open_recentlygroup",
            "im/open_star_lists",
            "im/blackers",
            "im/detaillist",
            "im/public_detaillist",
            "im/open_ulabel_updateall",
            "im/receive",
            "im/open_greeting",
            "im/open_chatgoods",
            "im/unreadnum",
            "im/open_report",
            };
    /**
     * Sign-in, registration, password-reset and third-party account paths; walletApiPaths repeats
     * every one of these in the same order.
     */
    public static final String[] accountApiPaths = new String[] {
            "account/login",
            "account/register_verify",
            "account/upload_device_info",
            "account/logout",
            "account/register",
            "account/edit",
            "account/register_sm_captcha",
            "account/upload_location_info",
            "connect/auth",
            "connect/client_callback",
            "connect/got_auth",
            "connect/bind",
            "connect/login",
            "connect/register",
            "connect/sm_captcha",
            "connect/unbind",
            "connect/friends",
            "profile/stats",
            "account/reset_password",
            "account/fast_register",
            "account/fastreg_sm_captcha",
            "account/findpass_sm_captcha",
            "account/findpass_validate",
            "account/findpass_reset",
            "account/isset_password",
            "account/openid",
            "account/oneclick_sms",
            "account/oneclick_register",
            "connect/oneclick_register",
    };

    /**
     * Has no entries, so any membership test against it is false.
     */
    public static final String[] emptyPaths = new String[]{
    };

    /**
     * Order, cart, payment, coupon and refund paths, followed by the fenxiao group after the
     * marker comment.
     */
    public static final String[] cargoApiPaths = new String[] {
            "cargo/shelf",
            "order/num",
            "order/list",
            "order/init",
            "order/add",
            "order/add_cart",
            "order/info",
            "order/close",
            "order/recv_confirm",
            "order/addr_save",
            "cargo/prop",
            "pay/fetchurl",
            "pay/verify",
            "order/addr_add",
            "order/remove",
            "order/addr_validate",
            "order/addr_list",
            "order/addr_init",
            "order/addr_query",
            "order/addr_select",
            "order/addr_default",
            "order/unpayed_update",
            "order/addr_delete",
            "refund/add",
            "refund/detail",
            "cart/add",
            "cart/list",
            "cart/update",
            "cart/remove",
            "cart/number",
            "coupon/list",
            "coupon/notify",
            "refund/newlist",
            "refund/apply",
            "refund/express",
            "bank/list",
            "mpay/wechat",
            "order/express_info",
            "order/list_classify",
            "order/list_classify_statistic",
            "order/list_coupon",
            "order/init_offline",
            "pay/send",
            "order/close_multi",
            "bank/only",
            "order/addr_update_card_number",
            "order/init_multi_buynow",
            "order/add_multi_buynow",
            "order/notify_seller",
            "coupon/home_list",
            "coupon/apply",
            "coupon/thoroughly_apply",
            "coupon/batch_thoroughly_apply",
            "coupon/home_has_new",
            "coupon/tips",
            "card/list",
            "card/unbind",
            //================= fenxiao
            "shop/comment",
            "coupon/expiring_count",

            "order/extend_recv",

            "goods/add_fx16",
            "goods/detail_fx16",
            "goods/freight_list",
            "goods/receivables_goods",
            "order/report",
            "goods/del",
            "shop/goods_list",
            "fenxiao/dcgoods_status",
            "shop/info_upd",
            "order/addr_select",
            "order/addr_delete",
            "order/addr_add",
            "order/addr_init",
            "order/addr_default",
            "order/addr_list",
            "fenxiao/share_info",
            "fenxiao/spGoodsList",
            "fenxiao/spGoodsDel",
            "fenxiao/spGoodsShelf",
            "fenxiao/spGoodsInfo_v2",
            "fenxiao/freightTemplate",
            "order/addr_list",
            "fenxiao/share_info",
            "fenxiao/spGoodsCatalog",
            "fenxiao/spGoodsAdd_v2",
            "fenxiao/appComment",
            "fenxiao/sp_index_banner",
            "fenxiao/sp_index_pic_alert",
            "fenxiao/spAgentTempList",
            "fenxiao/spAgentTempEdit",

            "fenxiao/sp_index_banner",
            "fenxiao/sp_index_pic_alert",

            "fenxiao/spAgentTempEdit",
            "fenxiao/spCbCountByLevel",
            "fenxiao/spAgentTempList",
            "fenxiao/spAgentTempEdit",
            "fenxiao/spInvateFocus",
            "fenxiao/spCbCount",
            "fenxiao/sp_batch_set_agent",
            "fenxiao/cbRelationAssoc",
            "fenxiao/supplierInfo",
            "fenxiao/aftersales",
            "fenxiao/aftersales_setting",
            "fenxiao/homeThreeIconInfo",
            //fenxiao app splash
            "fenxiao/splash",
    };
    /**
     * Begins with every accountApiPaths entry in the same order, then adds wallet, withdrawal and
     * quick-pay paths, so a check against this list also accepts all account paths.
     */
    public static final String[] walletApiPaths = new String[] {
            "account/login",
            "account/register_verify",
            "account/upload_device_info",
            "account/logout",
            "account/register",
            "account/edit",
            "account/register_sm_captcha",
            "account/upload_location_info",
            "connect/auth",
            "connect/client_callback",
            "connect/got_auth",
            "connect/bind",
            "connect/login",
            "connect/register",
            "connect/sm_captcha",
            "connect/unbind",
            "connect/friends",
            "profile/stats",
            "account/reset_password",
            "account/fast_register",
            "account/fastreg_sm_captcha",
            "account/findpass_sm_captcha",
            "account/findpass_validate",
            "account/findpass_reset",
            "account/isset_password",
            "account/openid",
            "account/oneclick_sms",
            "account/oneclick_register",
            "connect/oneclick_register",

            "quickpay/commoncheckcard",
            "quickpay/userbussiness",
            "quickpay/getvcode",
            "usercenter/openwallet",
            "isrealname",
            "getcashbanklist",
            "paycashbanklists",
            "withdraw/getwithdrawbalance",
            "withdraw/checkwithdraw",
            "withdraw/directwithdraw",
            "checkuserbehavior",
            "getaccountbalance",
            "validatepw",

            "getmerchantaccountinfo",
    };

    /*绑定手机号 路由地址*/
    public static String bindMobileRoute = "security/#/bindmobile/bindmobile";
    /*设置密码 路由地址*/
    public static String setPasswordRoute = "security/#/bindmobile/setpassword";

    public static String resolveUrl(Context context, String urlPath, String params) {
        String url = urlPath;
        if(TextUtils.isEmpty(urlPath) || !urlPath.startsWith("http")) {
            // The base URL is computed even when overrideBaseUrl then replaces it, so getBaseUrl
            // still reads its settings on every relative call.
            url = getBaseUrl(context) + url;
            //如果有覆写url host的需求，优先级高于简化的url
            if(!TextUtils.isEmpty(overrideBaseUrl)) {
                // overrideBaseUrl is prepended as is, with no slash check, so it must end with "/"
                // for paths without a leading slash; "B/" plus "im/init" gives "B/im/init".
                url = overrideBaseUrl + urlPath;
            }
        }
        return url;
    }

    /**
     * Picks the base from stored settings in a fixed priority: the server base, then wapUrl, then
     * standardUrl, then the built-in default. Every branch returns a value ending in "/", so
     * relative paths can be appended directly.
     */
    public static String getBaseUrl(Context ctx){
        String wapUrl = AppPrefs.getSetting(ctx, "wapUrl");
        String standardUrl = AppPrefs.getSetting(ctx, "standardUrl");
        String serverBase = AppPrefs.getSetting(ctx, com.valnorix.circle.http.HttpApiImpl.SETTING_SERVER_BASE);
        if(!TextUtils.isEmpty(serverBase)){
            // A server base is used as given apart from the trailing slash: "S" becomes "S/" and
            // "S/" stays unchanged.
            return serverBase.endsWith("/") ? serverBase : serverBase + "/";
        }else if(!TextUtils.isEmpty(wapUrl)){
            //特殊处理
            if("zhifu.lab4".equals(wapUrl)){
                return "http://"+wapUrl+".shop.example/";
            }else{
                return "https://"+wapUrl+".shop.example/";
            }
        }else if(!TextUtils.isEmpty(standardUrl)){
            return "https://zhifu."+standardUrl+".shop.example/";
        }else{
            return "https://zhifu.shop.example/";
        }
    }

    /**
     * Rewrites a known absolute page URL to the environment chosen in settings. A stored server
     * base wins over everything; otherwise a non-empty mdWap switches to an exact-match table, and
     * with neither setting the URL comes back unchanged.
     */
    public static String resolveMdWapUrl(Context ctx, String urlPath)
    {
        String mdWap = AppPrefs.getSetting(ctx, "mdWap");
        String url = urlPath;
        // 所有域名指向同一服务器 (serverBase): the page keeps its path on that server
        if(!TextUtils.isEmpty(urlPath) && !TextUtils.isEmpty(AppPrefs.getSetting(ctx, com.valnorix.circle.http.HttpApiImpl.SETTING_SERVER_BASE))){
            return urlPath.replaceFirst("^https?://[^/]+/?", getBaseUrl(ctx));
        }
        // Matching is by exact string, query prefix included, so a URL with anything extra, such
        // as an appended id, falls to the final else.
        if(!TextUtils.isEmpty(mdWap)){
            if("http://m.shop.example/wd/cooper/".equals(urlPath)) {
                url = "http://" + mdWap + ".shop.example/wd/cooper/";
            }else if("http://mfx.shop.example/corder".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/corder";
            } else if("http://mfx.shop.example/supplier/".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/";
            } else if("http://mfx.shop.example/supplier/apply/".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/apply/";
            } else if("http://mfx.shop.example/supplier/detail/?twitter_id=".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/detail/?twitter_id=";
            } else if("http://mfx.shop.example/supplier/order".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/order";
            } else if("http://mfx.shop.example/supplier/finance".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/finance";
            } else if("http://mfx.shop.example/supplier/transit".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/transit";
            }else if("http://mfx.shop.example/rookie".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/rookie";
            }else if("http://mfx.shop.example/supplier/agent?shop_id=".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/supplier/agent?shop_id=";
            }else if("http://mfx.shop.example/purchase/list".equals(urlPath)){
                url = "http://" + mdWap + ".shop.example/purchase/list";
            }else if("http://mfx.shop.example/goodsSku/goodsSku?try_back=1&cid=".equals(urlPath)){
                // The goodsSku entry is the only one that also changes the query, inserting
                // activity_has_gesture=1 before cid=.
                url = "http://" + mdWap + ".shop.example/goodsSku/goodsSku?try_back=1&activity_has_gesture=1&cid=";
            }else{
                // With mdWap set, any URL outside the table becomes an empty string, so callers
                // receive "" rather than the original address.
                url = "";
            }
        }
        return url;
    }
}
