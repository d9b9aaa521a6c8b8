/*
 * Sets up process-wide state when the app starts and exposes it through static getters. onCreate
 * records the instance, main thread and handler first, then reads channel, version and device
 * identifiers, registers the WeChat API, stores the screen size short side first, and starts
 * analytics and crash reporting only when debug logging is off. Font loading runs only in the main
 * process. The remaining methods lazily create and cache the social SDK objects, register for push
 * and upload the push token.
 */
package com.valnorix.circle;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.valnorix.circle.api.HomeApi;
import com.valnorix.circle.util.ChannelUtils;
import com.valnorix.circle.util.FontManager;
import com.valnorix.circle.util.LogUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ValnorixApplication extends Application {

    public static String CLIENT_CODE; //渠道号
    public static String VERSION_NAME; //版本
    public static int VERSION_CODE = -1; //版本号

    public static String imei = ""; //用户的IMEI，用于唯一标识设备
    public static String mac = ""; // mac address
    public static int FROM = -1;
    public static boolean android_show_filter = true;
    public static String connNetType = "";
    public static String providersName = "";
    public static int sourceType;
    private static int mainThreadId = -1;
    private static Thread mainThread;
    private static Handler mainHandler;
    private static ValnorixApplication application = null;
    private static Looper mainLooper;
    /**
     * Both instance and application are set to this in onCreate, so getInstance and getApplication
     * return the same object; both are null before onCreate runs.
     */
    private static ValnorixApplication instance = null;
    /*微信sdk api*/
    private IWXAPI weixinApi;
    private Tencent tencent;
    private QQAuth qqAuth;

    public String type;
    public String auth;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThreadId = android.os.Process.myTid();
        mainThread = Thread.currentThread();
        // Created on the main thread, so this handler posts to the main looper.
        mainHandler = new Handler();
        mainLooper = this.getMainLooper();
        CLIENT_CODE = ChannelUtils.getChannel(this, ChannelUtils.readChannelFromManifest(this));
        VERSION_CODE = ChannelUtils.getVersionCode(this);
        VERSION_NAME = ChannelUtils.getVersionName(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // API 29+ gives the device id only to privileged apps; imei stays "".
        }
        application = this;
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();

        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        weixinApi.registerApp("YOUR_WECHAT_APP_ID");

        UrlConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
        UrlConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Swaps when the app starts in landscape: a 1920x1080 report is stored as width 1080,
        // height 1920.
        if (UrlConfig.screenWidth > UrlConfig.screenHeight) {
            int temp = UrlConfig.screenHeight;
            UrlConfig.screenHeight = UrlConfig.screenWidth;
            UrlConfig.screenWidth = temp;
        }
        if (!LogUtil.debugEnabled) {
            //初始化统计
            initAnalytics();
            //bugly初始化
            initCrashReport();
        }
        ButterKnife.setDebug(LogUtil.debugEnabled);
        initMainProcessServices();
    }

    public static ValnorixApplication getInstance() {
        return instance;
    }

    private void initMainProcessServices() {
        // getCurrentProcessName returns null when no process entry matches, and equals then gives
        // false, so fonts are skipped just as in other processes or on an emulator.
        if(!LogUtil.isEmulator(this)
                && "com.valnorix.circle".equals(getCurrentProcessName(this.getApplicationContext()))) {
            FontManager.loadFontAsync(this, new AppInitHandler(this));
        }
    }

    /*初始化统计*/
    private void initAnalytics() {
        // Any Exception is caught and printed, so a failure here does not stop onCreate; an empty
        // revision skips only the second call.
        try {
            com.a.a.d.a(this);
            String svnRevision = String.valueOf(getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("SVNREVISION"));
            LogUtil.logAlways("magic", "svnRevision:" + svnRevision);
            if (TextUtils.isEmpty(svnRevision)) {
                return;
            }
            com.a.a.d.a("svnrevision", svnRevision);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCrashReport() {
        try {
            // The crash report id comes from the manifest meta-data under bugly.qqq.appId; this
            // runs only when LogUtil.debugEnabled is false.
            String buglyId = String.valueOf(getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("bugly.qqq.appId"));
            CrashReport.initCrashReport(this, buglyId, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static ValnorixApplication getApplication() {
        return application;
    }


    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getUserAgent() {
        // Example: channel "c1" and version "2.0" give "WeiQuan android c1 2.0".
        return "WeiQuan " + "android " + CLIENT_CODE + " " + VERSION_NAME;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Looper getMainThreadLooper() {
        return mainLooper;
    }

    public Tencent getTencent() {
        // Created on first call and cached for later ones; getWeixinAPI and getQQAuth follow the
        // same lazy pattern.
        if (this.tencent == null) {
            this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return this.tencent;
    }

    public IWXAPI getWeixinAPI() {
        if (this.weixinApi == null) {
            // Runs only while weixinApi is null, for example after setWeixinAPI(null); onCreate
            // already creates and registers one.
            this.weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            weixinApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return this.weixinApi;
    }

    public void setWeixinAPI(IWXAPI api) {
        this.weixinApi = api;
    }

    public QQAuth getQQAuth() {
        if (this.qqAuth == null) {
            this.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        }
        return this.qqAuth;
    }

    public void xgRegister() {
        // Registration is skipped entirely when the open-push preference is off; XgTokenCallback
        // is given this application.
        if(AppPrefs.isOpenPushService(this)) {
            XGPushConfig.enableDebug(this, LogUtil.debugEnabled);
            XGPushManager.registerPush(getApplicationContext(), new XgTokenCallback(this));
        }
    }

    /**
     * Needs onCreate to have run, since it goes through getApplication. Does nothing when no push
     * token is stored; otherwise sends the token with pushSource unchanged, as AppStateListener
     * does with "2" on entering the foreground.
     */
    public static void uploadToken(String pushSource) {
        Context ctx = ValnorixApplication.getApplication().getApplicationContext();
        String token = AppPrefs.getXgToken(ctx);
        if(!TextUtils.isEmpty(token)) {
            HomeApi.getInstance().uploadPushTokens(null, token, pushSource, null);
        }
    }
}
