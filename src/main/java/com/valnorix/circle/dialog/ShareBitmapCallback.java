/*
 * Receives the share image loaded by ImageUtils3. When the image arrives, it compresses it to a
 * thumbnail and sends the stored title, description, link and scene to WxShareHelper.shareToWechat
 * from the owner's activity. The start and failure callbacks do nothing, so a failed load ends the
 * share with no message.
 */
package com.valnorix.circle.dialog;

import android.graphics.Bitmap;

import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.wxapi.WxShareHelper;

class ShareBitmapCallback implements ImageUtils3.BitmapLoadCallback {
    final ShareOptionsDialog owner;
    final String title;
    final String description;
    final String link;
    final int scene;

    ShareBitmapCallback(ShareOptionsDialog owner,
                        String title, String description, String link, int scene) {
        this.owner = owner;
        this.title = title;
        this.description = description;
        this.link = link;
        this.scene = scene;
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        byte[] thumb = WxShareHelper.compressThumbnail(bitmap, false);
        WxShareHelper.shareToWechat(owner.activity, thumb, null,
                false, title, description, link, "danbao", "webpage",scene);
    }
}
