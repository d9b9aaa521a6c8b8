/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): the web view. It is a
 * FrameLayout holding the system WebView (as X5 holds its core), so pages load through the platform
 * engine; X5-only parts answer "no X5 core".
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {

    private SystemWebView inner;
    private WebSettings settings;

    public WebView(Context context) {
        super(context);
        init(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inner = new SystemWebView(context);
        addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(inner.getSettings());
    }

    /** The X5 core extension; null means the system core is in use (always, here). */
    public Object getX5WebViewExtension() {
        return null;
    }

    public static int getTbsSDKVersion(Context context) {
        // Always 0 here, whereas the X5 SDK reports its own SDK version number.
        return 0;
    }

    public View getView() {
        return inner;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public int getWebScrollY() {
        return inner.getScrollY();
    }

    public void loadUrl(String url) {
        inner.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        inner.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void addJavascriptInterface(Object object, String name) {
        inner.addJavascriptInterface(object, name);
    }

    public void reload() {
        inner.reload();
    }

    public boolean canGoBack() {
        return inner.canGoBack();
    }

    public void goBack() {
        inner.goBack();
    }

    public void stopLoading() {
        inner.stopLoading();
    }

    public void destroy() {
        removeView(inner);
        inner.destroy();
    }

    public String getUrl() {
        return inner.getUrl();
    }

    public void onResume() {
        inner.onResume();
    }

    public void onPause() {
        inner.onPause();
    }

    public void setNetworkAvailable(boolean networkUp) {
        inner.setNetworkAvailable(networkUp);
    }

    public void setDownloadListener(final DownloadListener listener) {
        inner.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            inner.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        // Only the older String-url callbacks are overridden. On current Android, the platform's
        // default request-based shouldOverrideUrlLoading and shouldInterceptRequest call them. Its
        // request-based onReceivedError calls the older one only for main-frame failures, so
        // subresource errors never reach the client here.
        inner.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError(error.getPrimaryError(), error.getUrl()));
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                com.tencent.smtt.export.external.interfaces.WebResourceResponse r =
                        client.shouldInterceptRequest(WebView.this, url);
                if (r == null) {
                    return null;
                }
                return new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            inner.setWebChromeClient(null);
            return;
        }
        inner.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onCloseWindow(android.webkit.WebView window) {
                client.onCloseWindow(WebView.this);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                                     android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
                                       android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
                                      String defaultValue, final android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
                    @Override
                    public void confirm(String value) {
                        result.confirm(value);
                    }

                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                // Only the first accept type reaches openFileChooser, with an empty string when
                // the page names none. At most one Uri goes back, so multiple selection and
                // capture options are dropped in this stub. Returning true makes the platform wait
                // for the callback, so openFileChooser must always answer it, even with null, or
                // the page's later file requests go unanswered.
                String[] types = params.getAcceptTypes();
                String acceptType = types != null && types.length > 0 ? types[0] : "";
                client.openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                }, acceptType);
                return true;
            }
        });
    }

    private static JsResult wrap(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }

    /** The platform web view inside; its class lives in this package, like the X5 core view. */
    static class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }
    }
}
