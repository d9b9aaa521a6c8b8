/*
 * Stand-in for the Tencent XG push SDK (no registry serves it). There is no push service behind it:
 * registration reports failure to the callback, and no notification click is ever pending.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, -1, "push stand-in: no push service");
        }
    }

    /** The notification click that started the activity; the stand-in never has one. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }
}
