package com.valnorix.circle.views;

class InsShareTask implements Runnable {
    final PostShareView shareView;

    InsShareTask(PostShareView postShareView) {
        this.shareView = postShareView;
    }

    @Override
    public void run() {
        // Uses the share data prepared for the ins target.
        PostShareView.access$3500(this.shareView, PostShareView.access$3300(this.shareView, this.shareView.shareCallback.getShareData(PostShareView.ShareTarget.ins)));
    }
}
