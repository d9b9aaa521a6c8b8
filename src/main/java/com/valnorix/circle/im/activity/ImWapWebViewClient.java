/*
 * Routes links tapped inside the ImWapActivity page. App-scheme, sms, mqqwpa and tel links are
 * handled natively, and everything else goes to the default WebView handling.
 */
package com.valnorix.circle.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.UrlRouter;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class ImWapWebViewClient extends WebViewClient {
    final ImWapActivity activity;

    ImWapWebViewClient(ImWapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true, so every branch except the last reports the url as handled and the
        // WebView does not load it.
        boolean override = true;
        LogUtil.logWarn("ImActivity", "shouldOverrideUrlLoading : " + url);
        if (url.startsWith("valnorix")) {
            UrlRouter.parseProtocol(url, activity);
        } else if (url.startsWith("sms:")) {
            // The number is everything after the first colon; for example, sms:123 gives
            // smsto:123. The same number is also put in as the message body.
            String number = url.substring(url.indexOf(':') + 1);
            Uri uri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", number);
            activity.startActivity(intent);
        } else if (url.startsWith("mqqwpa:") || url.startsWith("tel:")) {
            UrlRouter.openInBrowser(activity, url);
        } else {
            // Only unknown schemes defer to the superclass, and its answer is returned unchanged.
            override = super.shouldOverrideUrlLoading(view, url);
        }
        return override;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
