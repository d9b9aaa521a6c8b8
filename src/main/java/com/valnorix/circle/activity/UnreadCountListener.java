/*
 * Forwards IM unread-count changes to MainActivity's updateTips; every other IM event keeps
 * EmptyImListener's behaviour.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.im.EmptyImListener;

class UnreadCountListener extends EmptyImListener {

    final MainActivity activity;

    UnreadCountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        activity.updateTips(unreadCount);
    }

}
