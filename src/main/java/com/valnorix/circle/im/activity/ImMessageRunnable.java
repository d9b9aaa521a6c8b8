package com.valnorix.circle.im.activity;

import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.im.model.ChatItemModel;

/**
 * Appends one chat message to the list and scrolls to the end. If the message exists, it also
 * updates the recent chat entry for its toId.
 */
class ImMessageRunnable implements Runnable {
    
    private final ImActivity activity;
    private final ChatItemModel message;

    ImMessageRunnable(ImActivity activity, ChatItemModel message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.adapter.addMessage(message);
        // A position equal to the count is past the last row, which scrolls the list to the newest
        // message.
        activity.chatList.setSelection(activity.adapter.getCount());
        if (message != null) {
            RecentChatFragment.applyPushMessage(message.toId, message);
        }
    }
}
