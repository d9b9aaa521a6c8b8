/*
 * Stand-in for the Tencent XG push SDK (no registry serves it). There is no push service behind it:
 * registration gives the app a token made from what it registers with (its package and the
 * device's id), and the messages and notification clicks that a test or the start command hands
 * XGPushStandIn reach the app's registered receiver as the SDK would deliver them.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {

    /** The token of the registered app, null until registerPush. */
    static volatile String token;
    /** The extra that carries a notification click to the activity it opened. */
    static final String EXTRA_CLICK = "com.tencent.android.tpush.click";

    private XGPushManager() {
    }

    /**
     * The callback runs at once on the calling thread and onFail is never called, while the real
     * SDK registers with its server and reports success or failure later.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        token = sha1(context.getPackageName() + "/" + device);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    /** The notification click that opened the activity, once; null when there is none. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        XGPushClickedResult click = (XGPushClickedResult) activity.getIntent().getSerializableExtra(EXTRA_CLICK);
        activity.getIntent().removeExtra(EXTRA_CLICK);
        return click;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
