/*
 * Part of the QQ Connect SDK stand-in (not the SDK, not the app): what QQ on this device would do,
 * for tests and the start command. QQ counts as not installed until a test's own call sets it
 * installed (per application). Once installed, every share the app hands the SDK (shareToQQ,
 * shareToQzone) is kept here with its parameters (title, summary, targetUrl, imageUrl, ...), and
 * the app's listener hears QQ's answer when answerLastShare gives it. QQ sign-in only reports an
 * error (Tencent.handleLoginData).
 */
package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TencentStandIn {

    /** One share the app handed the SDK: "qq" or "qzone", and its parameters. */
    public static final class Share {
        public final String target;
        public final Bundle params;
        final IUiListener listener;

        Share(String target, Bundle params, IUiListener listener) {
            this.target = target;
            this.params = params;
            this.listener = listener;
        }
    }

    /** QQ on one device (one application). */
    static final class Device {
        volatile boolean installed;
        final List<Share> shares = new CopyOnWriteArrayList<Share>();
    }

    private static final Map<Context, Device> devices = new WeakHashMap<Context, Device>();

    private TencentStandIn() {
    }

    static synchronized Device deviceOf(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Device device = devices.get(app);
        if (device == null) {
            device = new Device();
            devices.put(app, device);
        }
        return device;
    }

    /** Installs (or removes) QQ on the device of this context's application. */
    public static void setInstalled(Context context, boolean installed) {
        deviceOf(context).installed = installed;
    }

    /** Every share QQ got from the app, oldest first (none while it is not installed). */
    public static List<Share> shares(Context context) {
        return new ArrayList<Share>(deviceOf(context).shares);
    }

    /**
     * QQ answers the last share: shared (the listener's onComplete), or cancelled by the user
     * (onCancel). The answer comes on the calling thread.
     */
    public static void answerLastShare(Context context, boolean shared) {
        List<Share> shares = deviceOf(context).shares;
        if (shares.isEmpty()) {
            throw new IllegalStateException("QQ got no share to answer");
        }
        IUiListener listener = shares.get(shares.size() - 1).listener;
        if (listener == null) {
            return;
        }
        if (shared) {
            listener.onComplete(new org.json.JSONObject());
        } else {
            listener.onCancel();
        }
    }
}
