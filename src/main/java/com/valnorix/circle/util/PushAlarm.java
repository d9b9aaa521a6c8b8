/*
 * Schedules and cancels one-shot wake-up broadcasts used to fetch pushes. Both paths build the
 * PendingIntent through createPushIntent with the same request code, flag and package, so an alarm
 * set for an action is matched, and cancelled, by a later call with that same action.
 */
package com.valnorix.circle.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class PushAlarm {

    /**
     * FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this action before a new one is
     * made, and setPackage keeps the broadcast inside this app.
     */
    private static PendingIntent createPushIntent(Context context, String action) {
        return PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void setPushAlarm(Context context, int nextInterval, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The trigger is now plus nextInterval minutes in wall-clock time; for example, 30 at
        // 10:00 fires at 10:30, and RTC_WAKEUP wakes the device.
        calendar.add(Calendar.MINUTE, nextInterval);

        long triggerTime = calendar.getTimeInMillis();
        LogUtil.logWarn("ServiceMonitorBroadcast", "will get push at : "
                + calendar.getTime().toLocaleString());
        PendingIntent pi = createPushIntent(context, action);
        // setExact is only used where the running platform actually provides it
        if (Build.VERSION.SDK_INT >= 19 && ReflectUtils.hasMethod(AlarmManager.class, "setExact")) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
        else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
    }

    public static void setDefaultPushAlarm(Context context) {
        // Cancels any alarm for the fixed push action; nothing is scheduled here.
        cancelPush(context, "com.valnorix.circle.alarm.GET_PUSH_ACTION");
    }

    public static void cancelPush(Context context, String action) {
        LogUtil.logWarn("ServiceMonitorBroadcast", "cancel push:" + action);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(createPushIntent(context, action));
    }
}
