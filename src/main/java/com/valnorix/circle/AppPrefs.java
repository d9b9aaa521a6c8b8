/*
 * Persists user profile, circle, shop and app settings in Android SharedPreferences, mostly in the
 * "valnorix_settings" file, with font flags, the first-run flag and the app-usage flag kept in
 * their own files. Every setter writes with commit(), which blocks until the value is on disk, so
 * a read right after a write sees the new value. The token, user id, circle and shop values are
 * mirrored in static fields that their getters fill once from the file. The nickname, avatar,
 * login, shop-status and push-token getters instead reload from the file on every call and
 * overwrite their field. All state is static and shared process-wide.
 */
package com.valnorix.circle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 应用程序配置信息持久层的实现：用户基本资料、应用程序设置等
 */
public class AppPrefs {
    /**
     * These static fields cache values from the "valnorix_settings" file. Setters update the
     * cache and the file together. Most getters read the file only while the cache is null, so
     * once a value is cached they miss writes that bypass these setters, such as putSetting.
     */
    public static String accessToken = null;
    private static String nickname = null;
    public static String userId = null;
    private static String avatar = null;
    private static String circleId = null;
    private static String shopId = null;
    private static String shopName = null;
    private static String circleIdCache = null;
    private static String shopIdCache = null;
    private static String circleName = null;
    private static String circleDes = null;
    private static String circleAvatar = null;
    private static String circleImgL = null;
    private static String xgToken = null;
    private static String defaultAccessToken = null;
    private static boolean loggedIn = false;
    private static boolean openShopStatus = false;
    private static boolean firstRunDone = false;
    private static boolean firstRunFlag = true;

    public static int defaultPageSize = 10;
    public static int maxPageSize = 10;

    /**
     * Returns the cached field without touching storage when ctx is null, so the result is null if
     * nothing was cached yet. It uses isEmpty rather than a null check, so an empty cached token
     * also forces a reread. If the file has no "accesstoken" entry, it falls back to
     * defaultAccessToken, which starts as null.
     */
    public static String getAccessToken(Context ctx) {
        if (ctx != null) {
            if (TextUtils.isEmpty(accessToken)) {
                SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                        Context.MODE_PRIVATE);
                accessToken = settings.getString("accesstoken", defaultAccessToken);
            }
        }
        return accessToken;
    }

    /**
     * Updates the static field before writing, so getAccessToken in the same process returns the
     * new token even before the commit finishes; a null token stores null under "accesstoken".
     */
    public static void setAccessToken(Context ctx, String token) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        accessToken = token;
        settings.edit().putString("accesstoken", accessToken).commit();
    }


    /**
     * Rereads the file on every call and overwrites the static field, so a value written under
     * "nickname" through putSetting is seen here too; it returns null when nothing is stored.
     */
    public static String getNickname(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        nickname = settings.getString("nickname", null);
        return nickname;
    }

    public static void setNickname(Context ctx, String nickname) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.nickname = nickname;
        settings.edit().putString("nickname", AppPrefs.nickname).commit();
    }


    public static void setAvatar(Context ctx, String avatar) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.avatar = avatar;
        settings.edit().putString("avatar", AppPrefs.avatar).commit();
    }

    /**
     * Like getNickname, this always reads the file rather than trusting the static field, and it
     * returns null when no avatar has been stored.
     */
    public static String getAvatar(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        avatar = settings.getString("avatar", null);
        return avatar;
    }

    /**
     * Font flags live in a separate "font" file, not in "valnorix_settings".
     */
    public static void setFontEnabled(Context ctx, boolean isSucc) {
        ctx.getSharedPreferences("font", Context.MODE_PRIVATE).edit().putBoolean("font", isSucc).commit();
    }

    /**
     * Reads the "font" file, not "valnorix_settings", and reports false until setFontEnabled has
     * stored true.
     */
    public static boolean isFontEnabled(Context ctx) {
        return ctx.getSharedPreferences("font", Context.MODE_PRIVATE).getBoolean("font", false);
    }

    /**
     * Private because the count is only reset through getFontFailTime when the app version
     * changes.
     */
    private static void setFontFailTime(Context ctx, int time) {
        ctx.getSharedPreferences("font", Context.MODE_PRIVATE).edit().putInt("fontFailTime", time).commit();
    }

    /**
     * Resets the failure count after an app upgrade. If the stored font version code is below
     * ValnorixApplication.VERSION_CODE, with 0 when absent, it records the current code, zeroes
     * the count and returns 0. For example, stored 12 and current 13 returns 0 and stores 13; the
     * next call sees 13 is not below 13 and returns the stored count.
     */
    public static int getFontFailTime(Context ctx) {
        if (getFontVersionCode(ctx) < ValnorixApplication.VERSION_CODE) {
            setFontVersionCode(ctx);
            setFontFailTime(ctx, 0);
            return 0;
        } else {
            return ctx.getSharedPreferences("font", Context.MODE_PRIVATE).getInt("fontFailTime", 0);

        }
    }

    /**
     * Stores one more than the current count; because the count is read through getFontFailTime,
     * the first call after an upgrade resets and then writes 1, so failures from the previous
     * version are not carried over.
     */
    public static void incrementFontFailTime(Context ctx) {
        System.out.println("font init fail time:" + (getFontFailTime(ctx) + 1));
        ctx.getSharedPreferences("font", Context.MODE_PRIVATE).edit().putInt("fontFailTime", getFontFailTime(ctx) + 1).commit();
    }

    /**
     * Returns 0 when no code has been stored yet, so the first getFontFailTime call on a fresh
     * install always takes the reset branch.
     */
    public static int getFontVersionCode(Context ctx) {
        return ctx.getSharedPreferences("font", Context.MODE_PRIVATE).getInt("fontVersionCode", 0);
    }

    public static void setFontVersionCode(Context ctx) {
        ctx.getSharedPreferences("font", Context.MODE_PRIVATE).edit().putInt("fontVersionCode", ValnorixApplication.VERSION_CODE).commit();
    }

    /**
     * Writes any string key into the same "valnorix_settings" file used by the typed accessors, so
     * a key such as "userid" written here bypasses the static fields and cached getters keep
     * returning their old value.
     */
    public static void putSetting(Context ctx, String key, String value) {
        ctx.getSharedPreferences("valnorix_settings", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns null for a missing key and reads the file directly, so it always sees the latest
     * committed value.
     */
    public static String getSetting(Context ctx, String key) {
        return ctx.getSharedPreferences("valnorix_settings", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setUseAppTimes(Context ctx, boolean use) {
        ctx.getSharedPreferences("useapptimes", Context.MODE_PRIVATE).edit().putBoolean("useapptimes", use).commit();
    }

    /**
     * Defaults to true until setUseAppTimes(false) has been called; the flag lives in its own
     * "useapptimes" file.
     */
    public static boolean isUseAppTimes(Context ctx) {
        return ctx.getSharedPreferences("useapptimes", Context.MODE_PRIVATE).getBoolean("useapptimes", true);
    }

    /**
     * The field acts as a null-only cache: once the file has produced a non-null id, later calls
     * skip the file until setUserId changes the field.
     */
    public static String getUserId(Context ctx) {
        if (AppPrefs.userId == null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.userId = settings.getString("userid", null);
        }
        return AppPrefs.userId;
    }

    /**
     * Keeps the field and the "loginStatus" entry together, although isLoggedIn reloads from the
     * file anyway.
     */
    public static void setLoggedIn(Context ctx, boolean loggedIn) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.loggedIn = loggedIn;
        settings.edit().putBoolean("loginStatus", AppPrefs.loggedIn).commit();
    }

    /**
     * Reads "loginStatus" on every call, defaulting to false, and refreshes the static field from
     * it.
     */
    public static boolean isLoggedIn(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        loggedIn = settings.getBoolean("loginStatus", false);
        return loggedIn;
    }

    public static void setOpenShopStatus(Context ctx, boolean openShopStatus) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.openShopStatus = openShopStatus;
        settings.edit().putBoolean("openShopStatus", AppPrefs.openShopStatus).commit();
    }

    /**
     * Reloads from the file on every call; a user with no stored status reads as false.
     */
    public static boolean isOpenShopStatus(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        openShopStatus = settings.getBoolean("openShopStatus", false);
        return openShopStatus;
    }

    /**
     * Falls back to a fixed default address when no value has been stored under
     * "weixin_download_url".
     */
    public static String getWeixinDownloadUrl(Context ctx) {
        return ctx.getSharedPreferences("valnorix_settings", Context.MODE_PRIVATE).getString("weixin_download_url", "http://weixin.qq.com");
    }


    /**
     * An empty-string id counts as present here, because only a null result from getUserId makes
     * this false.
     */
    public static boolean hasUserId(Context ctx) {
        return AppPrefs.getUserId(ctx) != null;
    }

    public static void setPwdSetting(Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean("pwdSetting", bool).commit();

    }

    /**
     * Defaults to true, so the flag reads as set until setPwdSetting(false) stores otherwise.
     */
    public static boolean isPwdSetting(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("pwdSetting", true);

    }

    /**
     * Clearing the id with null also removes it from the cache; the "lastuid" entry is written
     * only for non-null ids, so after a null call it still holds the last real id.
     */
    public static void setUserId(Context ctx, String userId) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.userId = userId;
        settings.edit().putString("userid", AppPrefs.userId).commit();
        if (AppPrefs.userId != null) {
            settings.edit().putString("lastuid", AppPrefs.userId).commit();
        }
    }

    public static void setCircleId(Context ctx, String circleId) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.circleId = circleId;
        settings.edit().putString("circleId", AppPrefs.circleId).commit();
    }

    /**
     * This is the only cached getter that accepts a null ctx. Without a context and with nothing
     * cached, it returns null instead of failing.
     */
    public static String getCircleId(Context ctx) {
        if (AppPrefs.circleId == null && ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.circleId = settings.getString("circleId", null);
        }
        return AppPrefs.circleId;
    }


    public static void setCircleName(Context ctx, String circleName) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.circleName = circleName;
        settings.edit().putString("circlename", AppPrefs.circleName).commit();
    }

    /**
     * Unlike getCircleId, this needs a non-null ctx whenever the cache is empty, because it goes
     * straight to getSharedPreferences.
     */
    public static String getCircleName(Context ctx) {
        if (AppPrefs.circleName == null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.circleName = settings.getString("circlename", null);
        }
        return AppPrefs.circleName;
    }

    public static void setCircleDes(Context ctx, String circleDes) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.circleDes = circleDes;
        settings.edit().putString("circleDes", AppPrefs.circleDes).commit();
    }

    /**
     * Reads the file only while the cached field is null; a later setCircleDes updates both.
     */
    public static String getCircleDes(Context ctx) {
        if (AppPrefs.circleDes == null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.circleDes = settings.getString("circleDes", null);
        }
        return AppPrefs.circleDes;
    }

    public static void setCircleAvatar(Context ctx, String circleAvatar) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.circleAvatar = circleAvatar;
        settings.edit().putString("circleAvatar", AppPrefs.circleAvatar).commit();
    }

    /**
     * Reads the file only while the cached field is null.
     */
    public static String getCircleImgL(Context ctx) {
        if (AppPrefs.circleImgL == null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.circleImgL = settings.getString("circleImgL", null);
        }
        return AppPrefs.circleImgL;
    }

    public static void setCircleImgL(Context ctx, String circleImgL) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.circleImgL = circleImgL;
        settings.edit().putString("circleImgL", AppPrefs.circleImgL).commit();
    }

    public static void setShopId(Context ctx, String shopId) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.shopId = shopId;
        settings.edit().putString("shopId", AppPrefs.shopId).commit();
    }

    /**
     * Reads the file only while the cached field is null; a shop id that is not yet stored stays
     * null and is looked up again on the next call.
     */
    public static String getShopId(Context ctx) {
        if (AppPrefs.shopId == null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.shopId = settings.getString("shopId", null);
        }
        return AppPrefs.shopId;
    }

    public static void setShopName(Context ctx, String shopName) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.shopName = shopName;
        settings.edit().putString("shopName", AppPrefs.shopName).commit();
    }

    /**
     * Reads the file only while the cached field is null.
     */
    public static String getShopName(Context ctx) {
        if (AppPrefs.shopName == null) {
            SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                    Context.MODE_PRIVATE);
            AppPrefs.shopName = settings.getString("shopName", null);
        }
        return AppPrefs.shopName;
    }

    /**
     * No static field mirrors this value; only the "shopDes" file entry is written.
     */
    public static void setShopDes(Context ctx, String shopDes) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putString("shopDes", shopDes).commit();
    }

    public static void setShopOwnerWx(Context ctx, String shopOwnerWX) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putString("shopOwnerWX", shopOwnerWX).commit();
    }


    /**
     * Kept in its own "isFirst" file, so clearing "valnorix_settings" does not reset it.
     */
    public static void setFirst(Context ctx, boolean flag) {
        SharedPreferences settings = ctx.getSharedPreferences("isFirst",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean("isFirst", flag).commit();
    }

    /**
     * Reads true on a fresh install until setFirst(false) is stored.
     */
    public static boolean isFirst(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("isFirst",
                Context.MODE_PRIVATE);
        return settings.getBoolean("isFirst", true);
    }

    /**
     * The send, push-service and lock-service flags each default to true when their key is absent.
     */
    public static boolean isOpenSendStatus(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("openSendStatus", true);
    }

    public static boolean isOpenPushService(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("openpushservice", true);
    }

    public static boolean isOpenLockService(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("openlockservice", true);
    }

    /**
     * Always reloads from the file and refreshes the static field, so a token stored by the
     * registration callback is visible immediately.
     */
    public static String getXgToken(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        xgToken = settings.getString("xgtoken", null);
        return xgToken;
    }

    public static void setXgToken(Context ctx, String token) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        AppPrefs.xgToken = token;
        settings.edit().putString("xgtoken", AppPrefs.xgToken).commit();
    }

    /**
     * Boxes the stored long into a Long and returns 0 when no time has been recorded.
     */
    public static Long getTime(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getLong("time", 0);
    }

    /** When the upgrade prompt was last shown; getTime reads it back. */
    public static void setTime(Context ctx, long time) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putLong("time", time).commit();
    }

    /**
     * Defaults to true until setFirstEnterMarket(false) is stored.
     */
    public static boolean isFirstEnterMarket(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("firstEnterMarket", true);
    }

    public static void setFirstEnterMarket(Context ctx, boolean flag) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean("firstEnterMarket", flag).commit();
    }

    public static void setVersionCode(Context ctx, int code) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putInt("versioncode", code).commit();
    }

    /**
     * Defaults to 0. This key lives in "valnorix_settings" and is separate from the font version
     * code kept in the "font" file.
     */
    public static int getVersionCode(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        int versionCode=settings.getInt("versioncode", 0);
        return versionCode;
    }

    /**
     * Uses the key "indextState" exactly as spelled; setIndexState writes the same key, and the
     * default is 1.
     */
    public static int getIndexState(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings", Context.MODE_PRIVATE);
        return settings.getInt("indextState", 1);
    }

    public static void setIndexState(Context ctx, int state) {
        ctx.getSharedPreferences("valnorix_settings", Context.MODE_PRIVATE).edit().putInt("indextState", state).commit();
    }

    /**
     * Defaults to true until setFirstEnterGoodsList(false) is stored.
     */
    public static boolean isFirstEnterGoodsList(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("firstEnterGoodsList", true);
    }

    public static void setFirstEnterGoodsList(Context ctx, boolean flag) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean("firstEnterGoodsList", flag).commit();
    }

    public static void setCopyPicInfo(Context ctx, String picInfo) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putString("copyPicInfo", picInfo).commit();
    }

    /**
     * Returns an empty string rather than null when nothing was copied, so callers can test
     * emptiness without a null check.
     */
    public static String getCopyPicInfo(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getString("copyPicInfo", "");
    }

    public static void setKicouted(Context ctx, boolean isKicouted){
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean("kicouted", isKicouted).commit();
    }

    /**
     * Defaults to false when setKicouted has never been called.
     */
    public static boolean isKicouted(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getBoolean("kicouted", false);
    }

    public static void setAutoFlash(Context ctx, String value) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        settings.edit().putString("autoFlash", value).commit();
    }

    /**
     * Returns "auto" when setAutoFlash has never stored a value.
     */
    public static String getAutoFlash(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("valnorix_settings",
                Context.MODE_PRIVATE);
        return settings.getString("autoFlash", "auto");
    }
}
