/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): cookie sync; sync() flushes the
 * system CookieManager.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        // Creates the manager if needed in this stub, unlike the SDK, which throws
        // IllegalStateException when createInstance was not called first.
        return createInstance(null);
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
