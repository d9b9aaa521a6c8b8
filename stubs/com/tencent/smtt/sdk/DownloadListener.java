/*
 * Stand-in for the Tencent X5 (TBS) web view SDK (no registry serves it): download requests from a page.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
