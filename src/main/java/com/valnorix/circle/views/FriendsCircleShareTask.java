/*
 * Runnable that renders the share view's friends-circle target into a bitmap, passes it to
 * shareToWeChat with a first argument of 1, and then sends a click statistic.
 */
package com.valnorix.circle.views;

import com.valnorix.circle.request.SimpleRequest;

class FriendsCircleShareTask implements Runnable {
    final PostShareView shareView;

    FriendsCircleShareTask(PostShareView postShareView) {
        this.shareView = postShareView;
    }

    @Override
    public void run() {
        shareView.shareToWeChat(1, shareView.getViewBitmap(this.shareView.shareCallback.getTargetView(PostShareView.ShareTarget.pengyouq)));
        // Key and value arrays are paired by index (subject=good_share, action=click,
        // name=friends_circle, detail=other), so they must keep the same length and order.
        SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "detail"}, new String[]{"good_share", "click", "friends_circle", "other"});
    }
}
