/*
 * Runnable that holds a bitmap given at construction and passes it to the share view's
 * saveToGallery when it runs, so the save can be posted to run later.
 */
package com.valnorix.circle.views;

import android.graphics.Bitmap;

class BitmapShowTask implements Runnable {
    final PostShareView shareView;
    final Bitmap bitmap;

    BitmapShowTask(PostShareView postShareView, Bitmap bitmap) {
        this.shareView = postShareView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.shareView.saveToGallery(this.bitmap);
    }
}
