/*
 * Runnable that renders the share view's album target into a bitmap and writes it over a cached
 * file whose name is the key derived from the share callback's string form plus ".JPEG".
 */
package com.valnorix.circle.views;

import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.CacheKeys;

class AlbumSaveTask implements Runnable {
    final PostShareView shareView;

    AlbumSaveTask(PostShareView postShareView) {
        this.shareView = postShareView;
    }

    @Override
    public void run() {
        BitmapUtils.overwriteBitmap(this.shareView.getViewBitmap(this.shareView.shareCallback.getTargetView(PostShareView.ShareTarget.album)), CacheKeys.keyFor(this.shareView.shareCallback.toString()) + ".JPEG");
    }
}
