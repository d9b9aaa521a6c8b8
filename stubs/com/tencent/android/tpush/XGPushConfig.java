/*
 * Stand-in for the Tencent XG push SDK (no registry serves it): push configuration. Does nothing.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private XGPushConfig() {
    }

    /**
     * The debug flag is ignored here; the real SDK turns on its debug logging with it.
     */
    public static void enableDebug(Context context, boolean debug) {
    }
}
