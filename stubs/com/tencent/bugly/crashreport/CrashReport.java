/*
 * Stand-in for the Tencent Bugly crash-report SDK (no registry serves it). Reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    /**
     * Does nothing in this stub; Bugly sets up crash capture and reporting here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
