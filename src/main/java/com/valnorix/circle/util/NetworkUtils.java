/*
 * Answers connectivity questions from the active network. activeNetwork turns a null context, a
 * missing service or a SecurityException (no network-state permission) into null, and every public
 * method treats null as offline. getNetworkType adds a lowercase label for the current connection.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。isNetworkAvailable, isNetworkConnected and isConnected are the names callers use for
 * the same check: an active network that is connected.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * "wifi", the mobile access point name (e.g. cmwap, 3gnet) or "mobile"; empty without a
     * connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // On mobile connections the extra info carries the access point name. toLowerCase uses the
        // default locale, e.g. "CMNET" gives "cmnet".
        String extra = info.getExtraInfo();
        return extra != null && extra.length() > 0 ? extra.toLowerCase() : "mobile";
    }
}
