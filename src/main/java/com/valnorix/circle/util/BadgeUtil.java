/*
 * Reports an unread count to the home-screen launcher by broadcasting it with the package and
 * class of the app's launch activity. When the context is null or the app has no launchable
 * component, nothing is sent.
 */
package com.valnorix.circle.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：sends the launcher badge broadcast (android.intent.action.BADGE_COUNT_UPDATE) for
 * the app's launch activity. Launchers that do not listen for it ignore it.
 */
public class BadgeUtil {

    public static void setBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch component there is no class name to put in the broadcast, so the method
        // returns early.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        // A plain broadcast with no receiver check; when no launcher receives it, nothing happens.
        context.sendBroadcast(intent);
    }
}
