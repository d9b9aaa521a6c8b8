package com.valnorix.circle.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Logger是对日志工具的一个包装。
 *
 */
public class Logger {
    /**
     * Decided once when the class loads; while it is false, every log method except logAlways
     * returns without output.
     */
    public static boolean debugEnabled = false;
    static {
        // 只在showlog.log存在时开启调试模式
        File weiquanDir = new File(ImageUtils.weiquanDir);
        if(weiquanDir.exists()){
            File file = new File(weiquanDir, "showlog.log");
            if(file.exists()){
                debugEnabled = true;
            }
        }

        // This setup runs only when debugEnabled is true, so the level chosen below always
        // resolves to FULL.
        if(debugEnabled){
            com.e.a.b.a("circleapp")
                    .a(0).a()
                    .a((debugEnabled) ? com.e.a.a_2.FULL : com.e.a.a_2.NONE);
        }
    }

    /**
     * A null or empty tag falls back to "circleapp".
     */
    private static String tagOrDefault(String tag) {
        return TextUtils.isEmpty(tag) ? "circleapp" : tag;
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            com.e.a.b.a(tagOrDefault(tag));
            com.e.a.b.c(msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            com.e.a.b.a(tagOrDefault(tag));
            // A null message is replaced with a fixed text instead of being passed on.
            if (msg != null) {
                com.e.a.b.a(msg, new Object[0]);
            } else {
                com.e.a.b.a("msg is null", new Object[0]);
            }
        }
    }

    public static void logWarn(String tag, String msg) {

        if (debugEnabled) {
            com.e.a.b.a(tagOrDefault(tag));
            com.e.a.b.d(msg);
        }

    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            com.e.a.b.a(tagOrDefault(tag));
            com.e.a.b.b(msg);
        }

    }

    /**
     * 不受debug开关控制
     */
    public static void logAlways(String tag, String msg) {
        com.e.a.b.a(tagOrDefault(tag));
        com.e.a.b.a(msg, new Object[0]);
    }

    /**
     * 判断是否为模拟器
     */
    public static boolean isEmulator(Context context) {
        // Any exception here, for example a SecurityException from getDeviceId without phone-state
        // permission, makes the result false.
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if ((imei != null && imei.equals("000000000000000"))
                    || android.os.Build.MODEL.equals("sdk")
                    || android.os.Build.MODEL.equals("google_sdk"))
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
