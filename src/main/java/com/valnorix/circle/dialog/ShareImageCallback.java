/*
 * Callback for an image load. Once the bitmap arrives, it compresses the bitmap into a thumbnail
 * and shares a web page to WeChat through WxShareHelper, using the title, description, link and
 * scene it stored.
 */
package com.valnorix.circle.dialog;

import android.graphics.Bitmap;

import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.wxapi.WxShareHelper;

class ShareImageCallback implements ImageUtils3.BitmapLoadCallback {


    final WebShareDialog owner;
    final String title;
    final String desc;
    final String url;
    final int scene;

    ShareImageCallback(WebShareDialog webShareDialog, String title, String desc, String url, int scene) {
        this.owner = webShareDialog;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.scene = scene;
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoaded(Bitmap userHeadIcon) {
        // Only the owning dialog's activity field is read, so this works whether or not the dialog
        // is still showing.
        byte[] thumb = WxShareHelper.compressThumbnail(userHeadIcon, false);
        WxShareHelper.shareToWechat(owner.activity, thumb, null
                , false, title, desc, url,
                "wapshare", "webpage", scene);
    }

    @Override
    public void onLoadStarted() {
    }
}
