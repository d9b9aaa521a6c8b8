/*
 * Shows a web page inside the app and links it to native features through a JavaScript bridge,
 * broadcast receivers and injected `javascript:` calls. onCreate reads intent extras that shape
 * the header and back behaviour, configures the WebView, and loads either the `uri` or the
 * `urlcontent` extra. The WebViewClient routes non-web schemes to other apps and reacts to the
 * page at `connect/got_auth` by starting a share or login. Page scripts call back through
 * `NetTipPage`. Native events (login, logout, scans, uploads, data bridge, refresh, address
 * pickers, shake) reach the page as calls on `window.MLS`. Back handling combines page history,
 * flags set from URL parameters or the page, and a counter that reveals the close button.
 */
package com.valnorix.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.main.tabhost.AbsActivityGroup;
import com.valnorix.circle.activity.main.tabhost.AbsSubActivity;
import com.valnorix.circle.api.ResponseInterceptor;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.dialog.WebShareDialog;
import com.valnorix.circle.supplier.model.SpecModel;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.LogoutHelper;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.util.WapShare;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.RefreshView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org.json.simple.JSONValue;

public class WebActivity extends AbsSubActivity implements OnClickListener, RefreshView.RefreshListener {
    WebView webView = null;
    RefreshView refreshView;
    /**
     * Records the URL that failed with error code -2 in onReceivedError, so the page's
     * `refreshPage` bridge call can load it again.
     */
    String failingUrl = "";
    boolean refund; // whether is refund page
    String auth, isNewUser;
    String loginType;
    boolean bindRequired;
    String url = null;
    /**
     * True when the `wap_share_auth` extra asks that a finished auth page start a share instead of
     * a login.
     */
    boolean shareAuth;
    /**
     * Share payload parsed from the `param` extra; `got_auth` uses it only when shareAuth is set.
     */
    org.json.simple.JSONObject shareParam;
    /**
     * Cleared by cancelAndFinish and by the male new-user branch, and set back to true in onStop.
     */
    boolean sendResult = true;
    /**
     * Chooses the narrow title widths in adjustTitleWidth; it becomes true once decreaseBackCount
     * reveals the close button.
     */
    private boolean titleVisible = false;
    /**
     * -1 means the `one_key_fast_logging_type` extra was absent; any other value makes a new user
     * see the bind prompt instead of the gender checks.
     */
    int oneKeyLoginType = -1;
    private String barColor;
    private View headerBar;
    private View backButton;
    private View closeButton;
    private TextView titleView;
    /**
     * Target file that openFileChooser hands to the camera; onActivityResult uses it when the
     * chooser returns no content URI.
     */
    private File cameraFile;
    /**
     * Default user agent, saved before auth URLs swap in the application's agent, so
     * onPageFinished can restore it.
     */
    String userAgent;
    private SensorManager sensorManager;
    Vibrator vibrator;
    /**
     * The shake listener is registered in onResume only when the loaded URL contains this text.
     */
    private String shakeKeyword = "mlsshake";
    long lastShakeTime = 0;
    /**
     * Set when the start URL is an https auth or client-callback URL; the header back button then
     * closes the screen instead of stepping back in history.
     */
    private boolean isAuthCallback = false;

    /**
     * Counts in-page back steps; each goBack from the button or back key subtracts one, and at
     * zero the close button appears.
     */
    private int backCounter = 3;
    /**
     * Set only after super.onBackPressed runs; onDestroy reads it to decide whether a `fengkong`
     * screen forces a re-login.
     */
    private boolean backPressed = false;
    /**
     * Set by the page through the `disableGoBack` bridge call; once set, back always leaves the
     * screen.
     */
    private boolean backDisabled = false;
    /**
     * One-shot flag from the `try_back=1` URL parameter; the next back press goes to the page's
     * `onBackBtnClick` instead of navigating, and then it is cleared.
     */
    private boolean tryBackEnabled = false;

    /**
     * Text and action the page supplies through `rightButtonClick`; updateRightButton applies them
     * when the next page load finishes.
     */
    private String rightButtonText = null;
    String rightButtonAction = null;
    String pageTitle = null;
    private ProgressBar progressBar;
    private String specJson;

    /**
     * Acceleration limit in the shake listener, compared with the absolute x and y values;
     * onCreate overwrites it according to Build.PRODUCT.
     */
    static int shakeThreshold = 11;

    /**
     * Request code that links the file chooser launch to its result in onActivityResult.
     */
    private static final int CHOOSE_PIC = 10009;
    private TextView rightButton;

    /**
     * Re-syncs cookies for the current URL whenever the open-id broadcast arrives, so the page's
     * next requests carry them.
     */
    private BroadcastReceiver openIdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null && !TextUtils.isEmpty(url)) {
                LogoutHelper.syncCookies(url, WebActivity.this);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }


    //js 代码包装
    private String wrapContent(String str) {
        // Wraps a raw string as a one-field JSON object for page callbacks; for example `abc`
        // becomes `{"content":"abc"}`, with quotes and control characters escaped by
        // JSONObject.quote.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{").append("\"content\":" + JSONObject.quote(str)).append("}");
        return stringBuffer.toString();
    }

    /**
     * Turns a string into a JavaScript literal. Valid JSON objects, arrays, numbers and booleans
     * pass through as values, JSON null or a null argument gives `null`, and a quoted string is
     * re-quoted. Anything that does not parse falls back to a quoted string, so `{"a":1}` stays an
     * object but `hello` becomes `"hello"`.
     */
    private static String toJsValue(String data) {
        if (data == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean) {
                return value.toString();
            } else if (value == JSONObject.NULL) {
                return "null";
            } else if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(data);
    }

    public boolean hasTitleByMethod = false;


    /**
     * Called by the chrome client with each received title. It stores the title for the share
     * dialog and caches the title view for decreaseBackCount and onCreate.
     */
    public void setTitle(String title) {
        pageTitle = title;
        hasTitleByMethod = true;
        titleTextView = (TextView) findViewById(R.id.title);
        if (titleVisible) {
            adjustTitleWidth(titleTextView, titleVisible);
        }
        titleTextView.setText(title);
    }

    /**
     * Caps the title width only for screens exactly 480, 720 or 1080 pixels wide; other widths
     * keep the layout's setting. For example, a 720-pixel screen gets 140 dp with flag true (close
     * button visible) and 160 dp otherwise. A null view is ignored.
     */
    private void adjustTitleWidth(TextView title, boolean flag) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth(); //获取手机屏幕的宽度
        if (flag) {
            if (title != null) {
                if (windowWidth == 480) {
                    title.setMaxWidth(DensityUtil.dip2px(this, 100));
                } else if (windowWidth == 720) {
                    title.setMaxWidth(DensityUtil.dip2px(this, 140));
                } else if (windowWidth == 1080) {
                    title.setMaxWidth(DensityUtil.dip2px(this, 150));
                }
            }
        } else {
            if (title != null) {
                if (windowWidth == 480) {
                    title.setMaxWidth(DensityUtil.dip2px(this, 140));
                } else if (windowWidth == 720) {
                    title.setMaxWidth(DensityUtil.dip2px(this, 160));
                } else if (windowWidth == 1080) {
                    title.setMaxWidth(DensityUtil.dip2px(this, 160));
                }
            }
        }
    }

    private String appendAccessToken(String url) {

        if (!TextUtils.isEmpty(url)) {

            try {
                URI uri = new URI(url);

                String scheme = uri.getScheme();
                // `host` holds the URI's user-info part and `host1` the real host, matching the
                // argument order of the seven-argument URI constructor below.
                String host = uri.getUserInfo();
                String host1 = uri.getHost();
                int port = uri.getPort();
                String path = uri.getPath();
                String query = uri.getQuery();
                String fragment = uri.getFragment();

                if (host1 != null && host1.endsWith(".shop.example")) {
                    if (!TextUtils.isEmpty(AppPrefs.getAccessToken(this))) {
                        if (TextUtils.isEmpty(query)) {
                            query = "access_token=" + AppPrefs.getAccessToken(this);
                        } else {
                            if (!query.contains("access_token=")) {
                                query += "&access_token=" + AppPrefs.getAccessToken(this);
                            }
                        }
                    }

                    // The URL is rebuilt from its parts even when no token was added, so any host
                    // that matches yields the re-encoded form of the URI constructor.
                    url = new URI(scheme, host, host1, port, path, query, fragment).toString();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        // Progress runs 0 to 100 as reported by onProgressChanged, which also hides the bar at
        // 100.
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initProgressBar();

        headerBar = findViewById(R.id.headerbar);
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        refreshView.setListener(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        otherTitleView = (TextView) findViewById(R.id.title_other);
        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Each receiver registered here is unregistered in onDestroy; adding a receiver needs both
        // halves.
        registerReceiver(openIdReceiver, new IntentFilter("com.valnorix.circle.action.get.openid"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnorix.circle.action.user_login");
        filter.addAction("com.valnorix.circle.action.logout");
        filter.addAction("com.valnorix.circle.action.scanner_result");
        registerReceiver(loginReceiver, filter);

        registerReceiver(uploadReceiver, new IntentFilter("com.valnorix.circle.action.upload.success"));

        registerReceiver(dataBridgeReceiver, new IntentFilter("com.valnorix.circle.action.data_bridge"));

        registerReceiver(refreshReceiver, new IntentFilter("com.valnorix.circle.action.refresh_by_js"));

        titleView = (TextView) findViewById(R.id.title);
        // Applies the wide-title widths first; refund screens and decreaseBackCount switch to the
        // narrow set later.
        adjustTitleWidth(titleView, false);
        Intent intent = getIntent();
        refund = intent.getBooleanExtra("refund", false);
        boolean disAllowTouch = intent.getBooleanExtra("disAllowTouch", false);
        refreshView.setDisallowTouch(disAllowTouch);

        // Refund pages never show the close button, and onClick and onKeyDown treat them as having
        // no history.
        if (refund) {
            closeButton.setVisibility(View.GONE);

            titleVisible = false;
            // titleTextView is still null here unless setTitle already ran; adjustTitleWidth skips
            // a null view.
            adjustTitleWidth(titleTextView, titleVisible);
            adjustTitleWidth(titleView, titleVisible);
        }
        boolean hideBack = intent.getBooleanExtra("hide_back", false);
        if (hideBack) {
            backButton.setVisibility(View.GONE);

            // Turns on back-key blocking in the base class; onKeyDown asks isBlockBackKey before
            // closing a page that cannot go back.
            enableBlockBackKey();
        }
        shareAuth = intent.getBooleanExtra("wap_share_auth", false);
        if (intent.hasExtra("param"))
            shareParam = (org.json.simple.JSONObject) JSONValue.parse(intent.getStringExtra("param"));
        oneKeyLoginType = intent.getIntExtra("one_key_fast_logging_type", -1);
        barColor = intent.getStringExtra("bar_color");
        // The white bar variant swaps the header background and gives the title dark text without
        // a shadow.
        if (!TextUtils.isEmpty(barColor) && "white".equals(barColor)) {
            DensityUtil.setBackground(headerBar, R.drawable.top_white_bg);
            titleView.setTextColor(0xFF262626);
            titleView.setShadowLayer(0, 0, 0, android.R.color.transparent);
        }

        otherTitleText = intent.getStringExtra("title_other_text");
        hideTitleOther = intent.getStringExtra("hide_title_other");

        // The secondary title is shown only when `hide_title_other` is exactly "0" and text is
        // present; otherwise it stays invisible but still holds its layout space.
        if ("0".equals(hideTitleOther) && !TextUtils.isEmpty(otherTitleText)) {
            otherTitleView.setVisibility(View.VISIBLE);
        } else {
            otherTitleView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(otherTitleText)) {
            otherTitleView.setText(otherTitleText);
            //对新入驻商铺增加逻辑
            if (otherTitleView.getVisibility() == View.VISIBLE
                    && getString(R.string.shop_new_enter).equals(otherTitleText)) {
                otherTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        bindRequired = intent.getBooleanExtra("bind", false);
        specJson = intent.getStringExtra("json");

        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        /** pass x5 webview's inner view to refreshView as its slidable view **/
        for (int i = 0; i < webView.getChildCount(); i++) {
            View view = webView.getChildAt(i);
            if (view.getClass().getPackage().toString().contains("com.tencent.smtt")) {
                refreshView.setSlidablyView(view);
            }
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        // Application cache capped at 10 MiB (10 × 1024 × 1024 bytes); the database lives in a
        // private app directory named `database`.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setLoadWithOverviewMode(true);
        }


        // Bridge object exposed to page scripts as `window.NetTipPage`; the meta-tag script
        // injected in onPageFinished calls it by that name.
        webView.addJavascriptInterface(new MLSJavascriptInterface(WebActivity.this), "NetTipPage");

        // Captured before any auth override, so it is the agent that onPageFinished restores.
        userAgent = webSettings.getUserAgentString();
        if (intent.getExtras() != null && intent.hasExtra("uri")) {
            url = intent.getExtras().getString("uri");
            LogUtil.logWarn("WebActivity", "web url - : " + url);

                // Auth and client-callback URLs over https load with the application's user agent
                // and with the access token appended.
                if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                if (url.contains("connect/client_callback") || url.contains("connect/auth")) {
                    webSettings.setUserAgentString(ValnorixApplication.getUserAgent());
                    isAuthCallback = true;
                    url = appendAccessToken(url);
                }
            }

            // Cookies are synced and URL flags parsed before loadUrl, so the first request carries
            // cookies and the back and share settings are in place.
            LogoutHelper.syncCookies(url, this);
            handleUrlParams(url);
            webView.loadUrl(url);

            LogUtil.logWarn("WebActivity", "web url + : " + url);
        }

        //webview可以加载url也可以加载url_content
        if (intent.getExtras() != null && intent.hasExtra("urlcontent")) {
            String urlcontent = intent.getExtras().getString("urlcontent");
            webView.loadDataWithBaseURL(null, urlcontent, "text/html", "utf-8", null);
        }


        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(new WebViewDownLoadListener());
        // Returning false leaves every touch to the WebView's own handling.
        webView.getView().setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

        webView.setWebViewClient(new WebViewClient() {
            // Time of the last routed in-app scheme link; starting at -1 lets the first link
            // through the one-second gate.
            private long mLastime = -1;
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String urlString) {
                LogUtil.logWarn("WebActivity", "onPageFinished : " + urlString);

                // Applies the right-button text and action the page set through the bridge during
                // this load.
                updateRightButton();

                //向页面注入隐藏qq登录面板
                if (urlString.contains("qq.com")) {
                    // Hides the element with id `onekey` on pages whose URL contains that host.
                    view.loadUrl("javascript:document.getElementById('onekey').style.display = 'none';");
                }
                // Pages opt out of back navigation by including the meta tag `app-disable-goback`
                // with non-empty content; the script then calls disableGoBack through the bridge.
                view.loadUrl("javascript:"
                        + "if (document.querySelector('meta[name=\"app-disable-goback\"]').content){window.NetTipPage.disableGoBack();}");

                LogUtil.logWarn("WebActivity", "CookieStr : " + CookieManager.getInstance().getCookie(urlString));

                // Checks the start URL, not the finished one: once an auth page finishes, the
                // saved default agent returns for later loads.
                if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                    if (url.contains("connect/client_callback") || url.contains("connect/auth")) {
                        webView.getSettings().setUserAgentString(userAgent);
                    }
                }

                if (refreshView != null) {
                    refreshView.stopRefreshing();
                }

                // The auth result arrives as query parameters `auth`, `type`, `isNewUser` and
                // `gender` on the finished page's URL. The branches below choose between sharing,
                // the bind prompt, rejection and the two login helpers.
                if (urlString.contains("connect/got_auth")) {
                    String rawAuth = AppUtils.getQueryParam(urlString, "auth");
                    loginType = AppUtils.getQueryParam(urlString, "type");
                    ValnorixApplication app = (ValnorixApplication) getApplication();
                    try {
                        // `auth` is URL-decoded; if decoding throws, the value from an earlier
                        // page is kept.
                        auth = URLDecoder.decode(rawAuth, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Share mode: start the share when both auth and share payload exist, then
                    // finish either way. The early return skips super.onPageFinished.
                    if (shareAuth) {
                        CustomToast.makeToast(WebActivity.this, "正在分享中", 2000).show();
                        if (!TextUtils.isEmpty(auth) && shareParam != null) {
                            WapShare.shareWap(WebActivity.this, shareParam, loginType, auth);
                        }
                        finish();
                        return;
                    } else {
                        // Stores the login type and decoded auth on the application object for
                        // other screens.
                        app.type = loginType;
                        app.auth = auth;
                        isNewUser = AppUtils.getQueryParam(urlString, "isNewUser");
                        // New users: with a one-key type set, only the bind prompt appears.
                        // Otherwise "m" is refused and the screen closes; "f" with a stored user
                        // id builds bind params. Any other gender falls through to super.
                        if ("1".equals(isNewUser)) {
                            if (oneKeyLoginType != -1) {
                                showBindPrompt();
                                return;
                            } else {
                                String gender = AppUtils.getQueryParam(urlString, "gender");
                                if ("m".equals(gender)) {
                                    CustomToast.makeToast(getBaseContext(), getResources()
                                            .getString(R.string.login_male_prompt), 2000).show();
                                    sendResult = false;
                                    finish();
                                } else if ("f".equals(gender) && AppPrefs.getUserId(getBaseContext()) != null) {
                                    buildAuthParams();
                                    return;
                                }
                            }

                        } else {
                            // Existing users either bind (when the `bind` extra was true) or go
                            // through doConnLogin.
                            if (bindRequired) {
                                buildAuthParams();
                            } else {
                                doConnLogin();
                            }
                        }
                    }
                }

                super.onPageFinished(view, urlString);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                LogUtil.logWarn("WebActivity", "shouldOverrideUrlLoading : " + urlString);
                LogUtil.logDebug("shouldOverrideUrlLoading", urlString);
                // Swaps in the application's user agent before an auth URL starts loading,
                // matching what onCreate does for a start URL.
                if (!TextUtils.isEmpty(urlString) && (urlString.contains("connect/client_callback") || urlString.contains("connect/auth"))) {
                    String userAgent = ValnorixApplication.getUserAgent();
                    view.getSettings().setUserAgentString(userAgent);
                }

                // In-app scheme links go to UrlRouter, at most once per second. A second tap 400
                // ms after the first is dropped, but one 1200 ms later is routed.
                if (urlString.startsWith("valnorix")) {
                    if (SystemClock.elapsedRealtime() - mLastime > 1000) {
                        UrlRouter.parseProtocol(urlString, WebActivity.this);
                        mLastime = SystemClock.elapsedRealtime();
                    }
                } else if (urlString.startsWith("sms:")) {
                    // Everything after the first colon becomes both the `smsto:` address and the
                    // prefilled message body.
                    String sms = urlString.substring(urlString.indexOf(':') + 1);
                    Uri smsToUri = Uri.parse("smsto:" + sms);
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", sms);
                    startActivity(intent);
                } else if (urlString.startsWith("mqqwpa:") || urlString.startsWith("tel:")) {
                    UrlRouter.openInBrowser(WebActivity.this, urlString);
                } else if (urlString.startsWith("http:") || urlString.startsWith("https:")) {
                    handleUrlParams(urlString);
                    return super.shouldOverrideUrlLoading(view, urlString);

                } else {
                    // Other schemes go to any app that handles ACTION_VIEW; a failure to start one
                    // is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // True tells the WebView the link was handled natively and must not load.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.logWarn("WebActivity", "shouldInterceptRequest : " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                LogUtil.logWarn("WebActivity", "onPageStarted : " + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Only error code -2 is recorded; it also marks the network unavailable for the
                // WebView.
                if (errorCode == -2) {
                    LogUtil.logWarn("mls", "<----onReceivedError---->");

                    WebActivity.this.failingUrl = failingUrl;
                    webView.setNetworkAvailable(false);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.logInfo("WebActivity", String.format("onReceivedError:", failingUrl));
            }
        });

        // The shake threshold depends on the device's product name: 12 for one prefix and 17
        // otherwise, replacing the initial 11.
        if (Build.PRODUCT.toLowerCase().startsWith("meizu")) {
            shakeThreshold = 12;
        } else {
            shakeThreshold = 17;
        }
    }

    /**
     * Shows and labels the button only when text exists and replaces its listener only when an
     * action exists; it never hides the button or clears an earlier action.
     */
    final void updateRightButton() {
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonText);
        }

        if (!TextUtils.isEmpty(rightButtonAction)) {
            rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UrlRouter.parseProtocol(rightButtonAction, WebActivity.this);
                }
            });
        }
    }

    /**
     * Reads per-URL flags. Three supplier list pages inside a tab host hide the back button and
     * show the tab bar, and other supplier pages do the reverse. The query is then split on `&`
     * and `=` and URL-decoded. For example `?try_back=1&isShowShareBtn=1` arms try-back and shows
     * the share button.
     */
    final void handleUrlParams(String url) {
        boolean hasIsShowShareBtn = false;
        if (url.startsWith(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/"))) {
            String[] urlArr = new String[]{
                    UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/"),
                    UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/").concat("list"),
                    UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/").concat("followed")};
            // Only the part before `?` is compared, case-insensitively, so extra parameters do not
            // change the tab decision.
            String urlString = url.split("\\?")[0];
            if (urlString.equalsIgnoreCase(urlArr[0])
                    || urlString.equalsIgnoreCase(urlArr[1])
                    || urlString.equalsIgnoreCase(urlArr[2])) {
                //隐藏返回按钮，显示tabbar
                if (getParent() != null) {
                    backButton.setVisibility(View.INVISIBLE);
                    ((AbsActivityGroup) getParent()).setTabShow(true);
                }
            } else {
                //否则显示返回按钮，隐藏tabbar
                if (getParent() != null) {
                    backButton.setVisibility(View.VISIBLE);
                    ((AbsActivityGroup) getParent()).setTabShow(false);
                }
            }
        }
        // With no `?`, indexOf returns -1 and the whole URL is parsed as if it were the query.
        String pramStr = url.substring(url.indexOf('?') + 1);
        String[] params = pramStr.split("&");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (String param : params) {
            // Pairs that do not split into exactly two parts, such as `flag` or `a=b=c`, are
            // skipped.
            String kv[] = param.split("=");
            if (kv.length == 2) {
                try {
                    hashMap.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (entry.getKey().equals("activity_has_gesture")) {
                if (entry.getValue().equals("1")) {
                    refreshView.setDisallowTouch(true);
                }
                // The loop ends at this key, and HashMap order is unspecified, so the substring
                // checks after the loop still catch try_back and the share flag.
                break;
            } else if (entry.getKey().equals("try_back")) {
                if (entry.getValue().equals("1")) {
                    tryBackEnabled = true;
                }
            } else if (entry.getKey().equals("isShowShareBtn")) {
                if (entry.getValue().equals("1")) {
                    hasIsShowShareBtn = true;
                    showShareButton();
                }
            }
        }
        // Checks the raw URL text as well, so a flag the loop skipped still takes effect.
        if (url.contains("try_back=1")) {
            tryBackEnabled = true;
        }
        // The second showShareButton call is skipped when the loop already showed it.
        if (url.contains("isShowShareBtn=1") && hasIsShowShareBtn == false) {
            showShareButton();
        }
    }

    /**
     * Replaces any action-based listener. The dialog shares the current page title together with
     * the `url` field, which holds the start URL from onCreate.
     */
    private void showShareButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("分享");

        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WebShareDialog webShareDialog = new WebShareDialog(WebActivity.this, pageTitle, url);
                webShareDialog.show();
            }
        });
    }

    final void showBindPrompt() {
        String prompt = getString(R.string.accountbind_bind);
        // Uses showValnorixDialog from the base class with the bind prompt string.
        showValnorixDialog(prompt);
    }

    /**
     * Calls a public no-argument WebView method by name through reflection, for example `onResume`
     * or `onPause`. A missing method or a failure is only logged.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            Method method;
            try {
                method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (Exception e) {
                LogUtil.logWarn("WebActivity : ", e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        // The accelerometer listener is registered only for shake pages and is unregistered in
        // onPause, so it runs only while the page is in the foreground.
        if (sensorManager != null && !TextUtils.isEmpty(url) && url.contains(shakeKeyword)) {
            sensorManager.registerListener(shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onResume();
        invokeWebViewMethod("onResume");
        if (!TextUtils.isEmpty(url)) {
            // Pages under this path reload every time the screen resumes.
            if (url.contains("http://m.shop.example/wd/cooper/")) {
                webView.reload();
            }
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        super.onPause();
        invokeWebViewMethod("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the flag that cancelAndFinish or the new-user branch may have cleared.
        sendResult = true;
    }

    /**
     * A reading counts as a shake when |x| or |y| exceeds shakeThreshold. Every such reading
     * updates lastShakeTime, but only one that comes at least 1000 ms after the previous one
     * vibrates for 200 ms and calls `window.MLS.dialog`. With the threshold at 17, x = 18.2
     * arriving 1500 ms after the last shake triggers; another 300 ms later does not.
     */
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent e) {
            // 获得各个方向加速计的值，sensors[0]-x,sensors[1]-y,sensors[2]-z
            float[] sensors = e.values;
            int index = e.sensor.getType();

            // DATA_X and DATA_Y index the x and y acceleration values; z is not used.
            float x = sensors[SensorManager.DATA_X];
            float y = sensors[SensorManager.DATA_Y];

            if (index == Sensor.TYPE_ACCELEROMETER) {
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - lastShakeTime;

                if (Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold) {
                    lastShakeTime = currentTime;

                    if (timeInterval >= 1000) {
                        vibrator.vibrate(200);
                        boolean shakeJsEnable = (webView != null);
                        if (shakeJsEnable) {
                            webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.dialog) window.MLS.dialog(); }");
                        }
                    }

                }

            }

        }

        @Override
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }

    };

    /**
     * Bridge methods exposed as `NetTipPage`. refreshPage posts its WebView call to the UI thread;
     * the others set fields, start activities, or set the result and finish.
     */
    class MLSJavascriptInterface {
        private Context context = null;

        public MLSJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void refreshPage() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads the URL saved by the last -2 error, for a page's retry button.
                    if (failingUrl != null) {
                        webView.loadUrl(failingUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openNetSettingIntent() {
            Intent intent = null;
            //判断手机系统的版本  即API大于10 就是3.0或以上版本
            if (Build.VERSION.SDK_INT > 10) {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                intent = new Intent();
                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
            }
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void disableGoBack() {
            // Stays set for the life of the screen; onClick and onKeyDown then leave the page
            // instead of stepping back.
            backDisabled = true;
        }

        @JavascriptInterface
        public void rightButtonClick(String text, String action) {
            // Stored only; updateRightButton applies the values when the next page load finishes.
            rightButtonText = text;
            rightButtonAction = action;
        }

        @JavascriptInterface
        public String getSpecInfo() {
            JSONObject specInfo = null;
            try {
                if (!TextUtils.isEmpty(specJson)) {
                    specInfo = new JSONObject(specJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return specInfo != null ? specInfo.toString() : null;
        }

        @JavascriptInterface
        public void setSpecInfo(String specStr) {
            ActivityHelper activityHelper = new ActivityHelper();
            SpecModel specModel = activityHelper.fromJson(specStr, SpecModel.class);
            if (specModel != null) {
                Intent intent = new Intent();
                intent.putExtra("selectSpec", specModel);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


    /**
     * Pending file-input callback from openFileChooser. onActivityResult answers it once and
     * clears it; onDestroy answers with null if it is still set.
     */
    public ValueCallback<Uri> mUploadMessage;
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_PIC) {
            if (null != mUploadMessage) {
                // A cancelled chooser or one with no data gives null. Then the camera file is used
                // if the camera wrote it, so a photo taken with no returned data still reaches the
                // page.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null) {
                    if (cameraFile != null && cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        } else if (requestCode == 1004 && resultCode == 200) {
            if (webView != null && data != null) {
                String address = data.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.onPickAddress) window.MLS.onPickAddress(" + address + "); }");
                }
            }
        } else if (requestCode == 1010 && resultCode == 200) {
            if (webView != null && data != null) {
                String address = data.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.onAddAddress) window.MLS.onAddAddress(" + address + "); }");
                }
            }
        } else if (requestCode == 1011 && resultCode == 200) {
            if (webView != null && data != null) {
                String address = data.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.onUpdateAddress) window.MLS.onUpdateAddress(" + address + "); }");
                }
            }
        }
    }

    /**
     * Handles three actions. Login re-syncs cookies and calls `didLogin`, logout clears cookies
     * and calls `didLogout`, and a scan result is passed to `onScan` as `{"content": ...}`.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.valnorix.circle.action.user_login".equals(intent.getAction())) {
                if (webView != null && !TextUtils.isEmpty(url)) {
                    LogoutHelper.syncCookies(url, WebActivity.this);
                }
                if (webView != null) {
                    webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.didLogin) window.MLS.didLogin(); }");
                }
            } else if ("com.valnorix.circle.action.logout".equals(intent.getAction())) {
                // Cookies are cleared before the page is told, so any request the page makes in
                // `didLogout` goes out without the old session.
                LogoutHelper.clearCookies(context);
                if (webView != null) {
                    webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.didLogout) window.MLS.didLogout(); }");
                }
            } else if ("com.valnorix.circle.action.scanner_result".equals(intent.getAction())) {
                String result = intent.getStringExtra("scanner_result");
                if (!TextUtils.isEmpty(result)) {
                    if (webView != null) {
                        webView.loadUrl("javascript:if (window.MLS && window.MLS.onScan) {" +
                                "\n    window.MLS.onScan(" + wrapContent(result) + ");" +
                                "}");
                    }
                }
            }
        }
    };

    /**
     * Delivers an upload response only when the broadcast's `caller` equals this class's simple
     * name; the response reaches `onUploadComplete` as a quoted string.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String caller = intent.getStringExtra("caller");
            String response = intent.getStringExtra("response");
            boolean callerMatched = WebActivity.this.getClass().getSimpleName().equals(caller);
            if (callerMatched && webView != null) {
                webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.onUploadComplete) window.MLS.onUploadComplete(" + JSONObject.quote(response) + "); }");
            }
        }
    };
    /**
     * Uses toJsValue so that JSON payloads reach `onDataBridgeComplete` as objects or values
     * rather than strings.
     */
    private BroadcastReceiver dataBridgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.valnorix.circle.action.data_bridge".equals(intent.getAction()) && webView != null) {
                String response = intent.getStringExtra("data_bridge");
                webView.loadUrl("javascript:" + "if(window.MLS){window.MLS.onDataBridgeComplete(" + toJsValue(response) + ")}");
            }
        }
    };

    /**
     * Collects the login type, decoded auth and stored access token as name-value pairs in a local
     * list.
     */
    public void doConnLogin() {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("type", loginType));
        nameValuePairList.add(new BasicNameValuePair("auth", auth));
        nameValuePairList.add(new BasicNameValuePair("access_token", AppPrefs.getAccessToken(WebActivity.this)));
    }

    /**
     * Collects the login type and decoded auth as name-value pairs in a local list.
     */
    final void buildAuthParams() {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("type", loginType));
        nameValuePairList.add(new BasicNameValuePair("auth", auth));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the five registrations in onCreate.
        unregisterReceiver(openIdReceiver);
        unregisterReceiver(loginReceiver);
        unregisterReceiver(uploadReceiver);
        unregisterReceiver(dataBridgeReceiver);
        unregisterReceiver(refreshReceiver);
        // Answers a still-pending file input with null.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        // handle fengkong
        if (getIntent() != null && getIntent().getBooleanExtra("fengkong", false)) {
            if (backPressed) {
                /**
                 * require re-login
                 */
                ResponseInterceptor.logout();
                ResponseInterceptor.redirectToLogin();
                ResponseInterceptor.setHandling(false);
            } else {
                ResponseInterceptor.setHandling(false);
            }
        }

    }


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null) {
                webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.refreshByNative) window.MLS.refreshByNative(); }");
            }

        }
    };


    private TextView otherTitleView;
    private String hideTitleOther;
    private String otherTitleText;
    private TextView titleTextView;

    /**
     * Pull-to-refresh reloads the page; onPageFinished stops the refresh animation.
     */
    @Override
    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onClose() {

    }

    /**
     * Header back order: an armed try-back goes to the page first. Auth callbacks, refund pages,
     * pages without history and disabled back then close the screen, and anything else steps back
     * one page and counts down toward the close button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (tryBackEnabled) {
                    notifyBackClick();
                } else if (isAuthCallback || refund || !webView.canGoBack() || backDisabled) {
                    cancelAndFinish();
                } else {
                    webView.goBack();
                    decreaseBackCount();
                }
                break;
            case R.id.btn_close:
                cancelAndFinish();
                break;
        }
    }

    /**
     * One-shot: the flag is cleared after calling `onBackBtnClick`, so the page must arm it again
     * with `try_back=1` on a later URL.
     */
    private void notifyBackClick() {
        if (webView != null && tryBackEnabled) {
            webView.loadUrl("javascript:if (window.MLS&&window.MLS.onBackBtnClick) { window.MLS.onBackBtnClick(); }");
        }
        tryBackEnabled = false;
    }

    /**
     * Sets RESULT_OK with `options=canceled`; the second setResult replaces the first. It then
     * leaves through onBackPressed, which marks backPressed for onDestroy.
     */
    private void cancelAndFinish() {
        sendResult = false;
        setResult(Activity.RESULT_OK);
        Intent backIntent = new Intent();
        backIntent.putExtra("options", "canceled");
        setResult(Activity.RESULT_OK, backIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An armed try-back consumes the press. Only a real back sets backPressed, after the
        // superclass handles it.
        if (tryBackEnabled) {
            notifyBackClick();
        } else {
            super.onBackPressed();
            backPressed = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed unless the blocked-key path hands it to the superclass; other keys
        // always go to the superclass. Unlike the header button, this path does not check
        // isAuthCallback.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tryBackEnabled) {
                notifyBackClick();
            } else {
                if (refund || !webView.canGoBack() || backDisabled) {
                    // When the base class blocks the back key, the superclass decides; otherwise
                    // the screen closes as cancelled.
                    if (isBlockBackKey()) {
                        handled = super.onKeyDown(keyCode, event);
                    } else {
                        cancelAndFinish();
                    }
                } else {
                    webView.goBack();
                    decreaseBackCount();
                }
            }
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * Starting from 3, the third in-page back step makes the close button visible and switches
     * both title views to the narrow widths; later steps keep it shown.
     */
    private void decreaseBackCount() {
        backCounter--;
        if (backCounter <= 0) {
            titleVisible = true;
            closeButton.setVisibility(View.VISIBLE);

            adjustTitleWidth(titleTextView, titleVisible);
            adjustTitleWidth(titleView, titleVisible);
        }
    }

    /**
     * Downloads are not handled in the WebView. A confirmation dialog offers to open the link with
     * ACTION_VIEW, checked first against installed handlers, and shows a toast when none exists.
     */
    class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // No dialog is shown while the activity is finishing.
            if (!isFinishing()) {
                new MessageBoxDialog.MessageBoxBuilder(WebActivity.this, 2)
                        .setMessage("即将通过系统默认浏览器打开下载链接：\n" + url, R.style.MessageBoxMessageStyle)
                        .setPositiveButton("确定", R.style.DoneButtonStyle, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (infos.size() > 0) {
                                    startActivity(intent);
                                } else {
                                    CustomToast.makeToast(WebActivity.this, "本机未安装相关应用！", 2000).show();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.sync_btn_cancle, R.style.CancelButtonStyle, 0, null)
                        .create().show();
            }
        }
    }

    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title such as `Orders@rightText=X` shows `Orders` and routes `X` through
            // UrlRouter. A title without exactly one marker is shown whole.
            String[] titles = title.split("@rightText=");
            if (titles.length == 2) {
                setTitle(titles[0]);
                UrlRouter.parseProtocol(titles[1], WebActivity.this);
            } else {
                setTitle(title);
            }
        }

        @SuppressLint("NewApi")
		@Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            new MessageBoxDialog.MessageBoxBuilder(WebActivity.this, 1)
                    .setMessage(message, R.style.MessageBoxMessageStyle)
                    .setNegativeButton("知道了", R.style.CancelButtonStyle, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        //JsConfirm
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Confirm and cancel go back to the page through the JsResult. Confirm is ignored
            // while the activity is finishing.
            new MessageBoxDialog.MessageBoxBuilder(WebActivity.this, 2)
                    .setMessage(message, R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!WebActivity.this.isFinishing())
                            {
                                result.confirm();
                                dialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, message, result);
        }

        /**
         * This overload takes an accept type, ignores it and delegates to the single-argument
         * version.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        @SuppressLint("NewApi")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            try {
                // Camera output goes to a timestamped file, for example `IMG_<millis>.jpg`, in a
                // CameraTemp folder under public Pictures; the folder is created when missing.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraTemp");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cameraFile = new File(dir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                Uri uri = Uri.fromFile(cameraFile);
                List<Parcelable> cameraIntents = new ArrayList<Parcelable>();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                // Only the first activity that answers the capture intent is offered, aimed at
                // that component with the output URI.
                ResolveInfo res = listCam.size() > 0 ? listCam.get(0) : null;
                if (res != null) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    cameraIntents.add(intent);
                }

                // The callback is saved before launching, so onActivityResult can answer it with
                // the request code CHOOSE_PIC.
                mUploadMessage = uploadMsg;
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                pickIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(pickIntent, "选择操作方式：");
                // The chooser offers the gallery picker for images, plus the camera intent when
                // one was found.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                startActivityForResult(chooserIntent, CHOOSE_PIC);
            } catch (Exception e) {
            }
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows for any value below 100 and hides at 100.
            progressBar.setProgress(newProgress);
            if (progressBar != null && newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
