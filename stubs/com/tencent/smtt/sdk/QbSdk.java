/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): SDK info. No X5 core is present.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private QbSdk() {
    }

    public static int getTbsVersion(Context context) {
        // Always 0 here, the value the SDK gives when no X5 core is installed.
        return 0;
    }
}
