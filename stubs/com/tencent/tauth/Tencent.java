/*
 * Stand-in for the Tencent QQ Connect SDK (no registry serves it). QQ is not reachable through it:
 * QQ login reports an error to the listener. Shares report an error too while QQ counts as not
 * installed (the default); once a test sets it installed (TencentStandIn), each share is kept there
 * as the app handed it and the listener hears QQ's answer when TencentStandIn gives it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String appId;
    private final TencentStandIn.Device device;

    private Tencent(String appId, TencentStandIn.Device device) {
        this.appId = appId;
        this.device = device;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, TencentStandIn.deviceOf(context));
    }

    /**
     * Both shares ignore the activity: this stub starts no screen and only records the share,
     * unlike the SDK, which opens QQ's share page from that activity.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /** QQ sign-in is not available here: the listener gets an error. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        notAvailable(listener);
        return false;
    }

    private void share(String target, Bundle params, IUiListener listener) {
        if (!device.installed) {
            notAvailable(listener);
            return;
        }
        device.shares.add(new TencentStandIn.Share(target, new Bundle(params), listener));
    }

    private static void notAvailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", "QQ SDK stand-in"));
        }
    }
}
