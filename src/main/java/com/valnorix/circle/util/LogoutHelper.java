/*
 * Writes a fixed set of app and session cookies for a launch URL into the imported web
 * CookieManager, or wipes all cookies, and then flushes them with CookieSyncManager. syncCookies
 * calls writeCookie once per cookie and domain list. Both public methods create the sync manager
 * instance before using it.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.Calendar;
import java.util.Date;

public class LogoutHelper
{
  /**
   * Each cookie passed one of these lists is written once per entry, with the entry as its domain
   * attribute.
   */
  private static String[] domains = { ".shop.example" };
  private static String[] appDomains = { ".store-app.example", ".store.example" };

  private static void writeCookie(CookieManager manager, String url, String key, String value, String[] domains)
  {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    // Calendar field 5 is DATE, so every cookie expires one day from now; set rolls over into the
    // next month when needed.
    c.set(5, c.get(5) + 1);
    Date mdate = c.getTime();
    for (String domain : domains) {
      String cookieVal = key + "=" + value + "; " + "expires=" + mdate.toGMTString() + "; " + "domain=" + domain + "; " + "path=/";
      LogUtil.logWarn("CookieUtil", "cookie : " + key + "; domain=" + domain);
      manager.setCookie(url, cookieVal);
    }
  }

  public static void syncCookies(String launchUri, Context context) {
    CookieSyncManager.createInstance(context);
    CookieManager manager = CookieManager.getInstance();
    manager.setAcceptCookie(true);
    String url = launchUri;

    writeCookie(manager, url, "app_name", "WeiQuan", domains);
    writeCookie(manager, url, "app_name", "WeiQuan", appDomains);

    writeCookie(manager, url, "app_version", ValnorixApplication.VERSION_NAME, domains);
    if (!TextUtils.isEmpty(AppPrefs.getAccessToken(context))) {
      writeCookie(manager, url, "app_access_token", AppPrefs.getAccessToken(context), domains);
    }
    writeCookie(manager, url, "mlsApps", "android_" + ValnorixApplication.VERSION_NAME, domains);
    writeCookie(manager, url, "app_version", ValnorixApplication.VERSION_NAME, appDomains);
    // The logged-in flag is "1" or "0" depending on whether a user id is stored, so calling
    // syncCookies again after the stored id changes rewrites it.
    writeCookie(manager, url, "mls_logged_in", AppPrefs.hasUserId(context) ? "1" : "0", appDomains);
    writeCookie(manager, url, "mls_in_app", "1", appDomains);

    // sync flushes what was written; createInstance must have run first, which is why both methods
    // begin with it.
    CookieSyncManager.getInstance().sync();
  }

  public static void clearCookies(Context context)
  {
    CookieSyncManager.createInstance(context);
    CookieManager.getInstance().removeAllCookie();

    CookieSyncManager.getInstance().sync();
  }
}
