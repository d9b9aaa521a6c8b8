/*
 * Runnable that builds the cached JPEG path from the cache directory and the key derived from the
 * share callback's string form, logs that path, and passes it with the share view's context to
 * WxShareHelper.shareImage.
 */
package com.valnorix.circle.views;

import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.CacheKeys;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.wxapi.WxShareHelper;

class WgcShareTask implements Runnable {
    final PostShareView shareView;

    WgcShareTask(PostShareView postShareView) {
        this.shareView = postShareView;
    }

    @Override
    public void run() {
        LogUtil.logDebug("wgc", BitmapUtils.cacheDir.getPath() + "/" + CacheKeys.keyFor(this.shareView.shareCallback.toString()) + ".JPEG");
        WxShareHelper.shareImage(this.shareView.context, BitmapUtils.cacheDir.getPath() + "/" + CacheKeys.keyFor(this.shareView.shareCallback.toString()) + ".JPEG");
    }
}
