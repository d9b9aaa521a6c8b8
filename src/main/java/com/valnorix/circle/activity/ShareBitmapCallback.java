/*
 * Shares a web page to WeChat once its thumbnail bitmap has loaded. The bitmap is compressed into
 * a thumbnail byte array and passed with the title, description, url and share type given at
 * construction. If the load fails nothing is shared, and the start of loading is ignored.
 */
package com.valnorix.circle.activity;

import android.graphics.Bitmap;

import com.valnorix.circle.util.ImageUtils3.BitmapLoadCallback;
import com.valnorix.circle.wxapi.WxShareHelper;

class ShareBitmapCallback implements BitmapLoadCallback {

    /**
     * All share fields are captured when the image request is made, because onLoaded runs later.
     */
    final HomeActivity activity;
    final String title;
    final String url;
    final String description;
    final int shareType;

    ShareBitmapCallback(HomeActivity activity, String title, String url, String description, int shareType) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.description = description;
        this.shareType = shareType;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        byte[] imageData = WxShareHelper.compressThumbnail(bitmap, false);
        WxShareHelper.shareToWechat(
                activity,
                imageData,
                null,
                false,
                title,
                description,
                url,
                "danbao",
                "webpage",
                shareType);
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadStarted() {
    }

}
