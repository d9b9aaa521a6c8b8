/*
 * Part of the Tencent XG push stand-in (not the SDK, not the app): what the push service would
 * send to this device, for tests and the start command. A message or click reaches the receiver
 * the app declares for the SDK's actions, and only once the app has registered (registerPush).
 */
package com.tencent.android.tpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class XGPushStandIn {

    static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    private XGPushStandIn() {
    }

    /** The token the registered app holds, or null. */
    public static String registeredToken() {
        return XGPushManager.token;
    }

    /** A pass-through message to the app; false when the app has not registered for push. */
    public static boolean pushTextMessage(Context context, String title, String content, String customContent) {
        return deliver(context, new Intent(ACTION_MESSAGE).putExtra("title", title)
                .putExtra("content", content).putExtra("custom_content", customContent));
    }

    /**
     * The user taps a notification the SDK showed: the receiver hears of it, and the app's launcher
     * screen opens and takes the click from XGPushManager.onActivityStarted.
     */
    public static boolean clickNotification(Context context, String customContent) {
        if (!deliver(context, new Intent(ACTION_FEEDBACK).putExtra("type", "click").putExtra("custom_content", customContent))) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(XGPushManager.EXTRA_CLICK, new XGPushClickedResult(customContent));
        context.startActivity(launch);
        return true;
    }

    private static boolean deliver(Context context, Intent intent) {
        if (XGPushManager.token == null) {
            return false;
        }
        intent.setPackage(context.getPackageName());
        boolean delivered = false;
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name));
            context.sendBroadcast(explicit);
            delivered = true;
        }
        return delivered;
    }
}
