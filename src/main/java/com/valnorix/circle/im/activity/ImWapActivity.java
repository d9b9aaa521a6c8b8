/*
 * Hosts a web page in a WebView, with a contacts panel that slides in from the right over it. The
 * page URL comes from the im_url extra and passes through buildUrl, which adds token and version
 * parameters. The page is loaded on create and again on each new intent. SlideAnimationListener
 * and AnimationEndRunnable share the animating flag with onBackPressed, so back presses and recent
 * taps are ignored while the panel moves. UploadResultReceiver and the onDestroy hook talk to the
 * page through window.MLS JavaScript calls.
 */
package com.valnorix.circle.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomTextView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URI;
import java.net.URISyntaxException;

public class ImWapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so UploadResultReceiver can push JavaScript into it.
     */
    WebView webView;

    /**
     * The sliding contacts panel; whether it is shown decides what back does and whether the
     * end-of-slide runnable makes recent clickable again.
     */
    View contactsView;

    RecentChatFragment recentFragment;

    private ViewGroup container;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver uploadReceiver = new UploadResultReceiver(this);

    /**
     * Appends the access token and the app version to the query of the given url.
     */
    private String buildUrl(String url) {
        // A null or empty url is returned unchanged, and so is any url the URI parser rejects.
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                String userInfo = uri.getUserInfo();
                String host = uri.getHost();
                int port = uri.getPort();
                String path = uri.getPath();
                String query = uri.getRawQuery();
                String fragment = uri.getRawFragment();
                // The token is added only when one is stored. The contains test is a plain
                // substring check, so an existing app_access_token parameter is kept rather than
                // replaced.
                if (!TextUtils.isEmpty(AppPrefs.getAccessToken(this))) {
                    if (TextUtils.isEmpty(query)) {
                        query = "app_access_token=" + AppPrefs.getAccessToken(this);
                    } else if (!query.contains("app_access_token=")) {
                        query += "&app_access_token=" + AppPrefs.getAccessToken(this);
                    }
                }
                // After this step the query is never empty, so the rebuilt url always gets a '?'.
                if (TextUtils.isEmpty(query)) {
                    query = "app_version=" + ValnorixApplication.VERSION_NAME;
                } else if (!query.contains("app_version=")) {
                    query += "&app_version=" + ValnorixApplication.VERSION_NAME;
                }
                url = new URI(scheme, userInfo, host, port, path, null, null).toString() + "?" + query
                        + (fragment == null ? "" : "#" + fragment);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public void setTitle(String title) {
        CustomTextView tv = (CustomTextView) findViewById(R.id.title);
        tv.setText(title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent reloads the page with its own url and slides the contacts panel out,
        // whether or not the panel was showing.
        String url = buildUrl(intent.getStringExtra("im_url"));
        LogUtil.logWarn(getClass().getSimpleName(), "im_url : " + url);
        webView.loadUrl(url);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        anim.setAnimationListener(animationListener);
        contactsView.startAnimation(anim);
        contactsView.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_wap_layout);
        container = (ViewGroup) findViewById(R.id.container);
        contactsView = findViewById(R.id.im_contacts);
        findViewById(R.id.recent).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        recentFragment = (RecentChatFragment) getSupportFragmentManager().findFragmentById(R.id.im_contactfragment);
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize((long) 10 * 1024 * 1024);
        webView.getSettings().setCacheMode(-1);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.setWebChromeClient(new ImWapChromeClient());
        String url = buildUrl(getIntent().getStringExtra("im_url"));
        LogUtil.logWarn(getClass().getSimpleName(), "im_url : " + url);
        webView.loadUrl(url);
        webView.setWebViewClient(new ImWapWebViewClient(this));
        // Upload results arrive as this broadcast action; UploadResultReceiver then filters them
        // by caller.
        registerReceiver(uploadReceiver, new IntentFilter("com.valnorix.circle.action.upload.success"));
    }

    @Override
    protected void onDestroy() {
        // Lets the page run its onStop hook, if it defines one, before the receiver is removed and
        // the activity is torn down.
        webView.loadUrl("javascript:if (window.MLS) { if (window.MLS.onStop) window.MLS.onStop(); }");
        unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The back button reports RESULT_OK here, but onBackPressed may only close the
                // panel instead of finishing.
                setResult(Activity.RESULT_OK);
                onBackPressed();
                break;
            case R.id.recent:
                DensityUtil.hideKeyboard(this, v);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                anim.setAnimationListener(animationListener);
                contactsView.startAnimation(anim);
                contactsView.setVisibility(View.VISIBLE);
                break;
        }
    }

    boolean animating = false;

    private Animation.AnimationListener animationListener = new SlideAnimationListener(this);

    @Override
    public void onBackPressed() {
        // While a slide runs, back is ignored entirely; the flag is cleared 100 ms after the
        // animation ends.
        if (animating)
            return;
        // Back first closes an open panel, and it finishes the activity only when the panel is
        // hidden.
        if (contactsView.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            anim.setAnimationListener(animationListener);
            contactsView.startAnimation(anim);
            contactsView.setVisibility(View.GONE);
        } else {
            setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    /**
     * Shows page alerts in a MessageBoxDialog.
     */
    final class ImWapChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogUtil.logWarn("ImActivity", "onCloseWindow.....");
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String alert, final JsResult result) {
            // The dialog is built only while the activity is not finishing. The alert is confirmed
            // at once, without waiting for the dialog. True is returned in both cases, so the
            // WebView treats the alert as handled by this client.
            if (!ImWapActivity.this.isFinishing()) {
                new MessageBoxDialog.MessageBoxBuilder(ImWapActivity.this, 1)
                        .setMessage(alert, R.style.MessageBoxMessageStyle)
                        .setNegativeButton("知道了", R.style.CancelButtonStyle, 0, null).create().show();
                result.confirm();
            }
            return true;
        }
    };
}
