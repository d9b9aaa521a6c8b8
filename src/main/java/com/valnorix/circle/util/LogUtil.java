/*
 * Gates the app's logging on a marker file. The static block looks once for showlog.log inside
 * ImageUtils.weiquanDir, and only then configures the Logger library with tag circleapp, no method
 * lines and no thread info. Each level method first sets a tag through Logger.t and then logs.
 * logAlways skips the gate. isEmulator is a separate device check.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Logger是对日志工具的一个包装。
 *
 */
public class LogUtil {
    /**
     * Decided once when the class loads; while it is false, every log method except logAlways
     * returns without output.
     */
    public static boolean debugEnabled = false;
    static {
        // 只在showlog.log存在时开启调试模式
        File weiquanDir = new File(ImageUtils.weiquanDir);
        // This block runs only once, so creating or deleting the marker file after startup changes
        // nothing until the process restarts.
        if(weiquanDir.exists()){
            File file = new File(weiquanDir, "showlog.log");
            if(file.exists()){
                debugEnabled = true;
            }
        }

        // This setup runs only when debugEnabled is true, so the level chosen below always
        // resolves to FULL.
        if(debugEnabled){
            com.orhanobut.logger.Logger.init("circleapp")
                    .methodCount(0).hideThreadInfo()
                    .logLevel((debugEnabled) ? com.orhanobut.logger.LogLevel.FULL : com.orhanobut.logger.LogLevel.NONE);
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
            // The tag set by Logger.t applies to the log call that follows, so the two calls must
            // stay adjacent and in this order; the same pairing repeats in every method below.
            com.orhanobut.logger.Logger.t(tagOrDefault(tag));
            com.orhanobut.logger.Logger.i(msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            com.orhanobut.logger.Logger.t(tagOrDefault(tag));
            // A null message is replaced with a fixed text instead of being passed on.
            if (msg != null) {
                com.orhanobut.logger.Logger.d(msg, new Object[0]);
            } else {
                com.orhanobut.logger.Logger.d("msg is null", new Object[0]);
            }
        }
    }

    public static void logWarn(String tag, String msg) {

        if (debugEnabled) {
            com.orhanobut.logger.Logger.t(tagOrDefault(tag));
            com.orhanobut.logger.Logger.w(msg);
        }

    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            com.orhanobut.logger.Logger.t(tagOrDefault(tag));
            com.orhanobut.logger.Logger.e(msg);
        }

    }

    /**
     * 不受debug开关控制
     */
    public static void logAlways(String tag, String msg) {
        // Without the marker file the static block never calls Logger.init, so this output uses
        // the library's default settings.
        com.orhanobut.logger.Logger.t(tagOrDefault(tag));
        com.orhanobut.logger.Logger.d(msg, new Object[0]);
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
            // getDeviceId can return null, for example on devices without telephony; that case
            // falls through to the MODEL checks.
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
