/*
 * Finds the app's distribution channel string and caches it. getChannel checks an in-memory field,
 * then a value saved in default SharedPreferences that is accepted only when it was stored under
 * the current version code, then the name of an APK entry under META-INF/channel_, saving whatever
 * the APK yields; failing all three it returns the caller's default. readChannelFromManifest is a
 * separate lookup of the CHANNEL meta-data with its own fallback.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    
    /**
     * Process-wide cache; once non-empty it is returned without reading preferences or the APK
     * again.
     */
    private static String channel;
    private static Map<String, String> marketPackages = new HashMap<String, String>();
    
    static {
        marketPackages.put("10121", "com.tencent.android.qqdownloader");
        marketPackages.put("10112", "cn.goapk.market");
        marketPackages.put("10009", "com.baidu.appsearch");
        marketPackages.put("10140", "com.wandoujia.phoenix2");
        marketPackages.put("10003", "com.dragon.android.pandaspace");
        marketPackages.put("11601", "com.qihoo.appstore");
        marketPackages.put("12701", "com.xiaomi.market");
        marketPackages.put("14401", "com.nduoa.nmarket");
        marketPackages.put("11701", "com.yingyonghui.market");
    }

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            channel = loadSavedChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            } else {
                channel = readChannelFromApk(context);
                if (!TextUtils.isEmpty(channel)) {
                    saveChannel(context, channel);
                    return channel;
                } else {
                    // The default is returned but not stored, so the next call searches
                    // preferences and the APK again.
                    return defaultChannel;
                }
            }
        }
    }

    /**
     * Saves the version code alongside the channel so loadSavedChannel rejects the value once the
     * installed version code changes.
     */
    private static void saveChannel(Context context, String compareChannel) {
        LogUtil.logWarn("ChannelUtil", "saveChannelBySharedPreferences...");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CHANNEL_KEY", compareChannel);
        editor.putInt("CHANNEL_VERSION_KEY", getVersionCode(context));
        editor.commit();
    }

    private static String loadSavedChannel(Context context) {
        LogUtil.logWarn("ChannelUtil", "getChannelBySharedPreferences...");
        String compareChannel = "";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVs = getVersionCode(context);
        // -1 means the package lookup failed, so no saved value can be matched against it.
        if (currentVs == -1) {
            compareChannel = "";
        } else {
            int sv = sp.getInt("CHANNEL_VERSION_KEY", -1);
            if (sv == -1) {
                compareChannel = "";
            } else if (currentVs != sv) {
                compareChannel = "";
            } else {
                compareChannel = sp.getString("CHANNEL_KEY", "");
            }
        }
        return compareChannel;
    }

    /**
     * Returns the CHANNEL meta-data value as a string, or the fixed code "121001" when the value
     * is absent, empty or the package lookup fails.
     */
    public static String readChannelFromManifest(Context context) {
        String compareChannel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get("CHANNEL");
            compareChannel = value == null ? "" : String.valueOf(value);
            if (TextUtils.isEmpty(compareChannel)) {
                compareChannel = "121001";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            compareChannel = "121001";
        }

        return compareChannel;
    }

    /**
     * Scans the installed APK for the first entry whose name starts with META-INF/channel_; an
     * unreadable APK or no such entry yields "".
     */
    private static String readChannelFromApk(Context context) {
        LogUtil.logWarn("ChannelUtil", "getChannelFromApk...");
        String compareChannel = "";
        String appSourceDir = context.getApplicationInfo().sourceDir;

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(appSourceDir);

            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel_")) {
                    compareChannel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            compareChannel = "";
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] chlArry = compareChannel.split("_");
        if (chlArry == null || chlArry.length < 2) {
            compareChannel = "";
        } else {
            // Keeps everything after the first underscore, e.g. "META-INF/channel_abc_1" splits
            // into three pieces and gives "abc_1", while an entry named just "META-INF/channel_"
            // splits into one piece and gives "".
            compareChannel = compareChannel.substring(chlArry[0].length() + 1);
        }
        
        return compareChannel;
    }

    /**
     * Returns -1 when the package cannot be found, the value loadSavedChannel treats as unknown.
     */
    public static int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x4000).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x4000).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }
}
