/*
 * Runnable that renders the share view's Instagram target into a bitmap and passes it to
 * shareToInstagram.
 */
package com.valnorix.circle.views;

class InsShareTask implements Runnable {
    final PostShareView shareView;

    InsShareTask(PostShareView postShareView) {
        this.shareView = postShareView;
    }

    @Override
    public void run() {
        this.shareView.shareToInstagram(this.shareView.getViewBitmap(this.shareView.shareCallback.getTargetView(PostShareView.ShareTarget.ins)));
    }
}
