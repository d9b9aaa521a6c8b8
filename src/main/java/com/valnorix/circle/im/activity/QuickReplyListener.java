/*
 * Puts a chosen quick reply at the end of the message text and moves the cursor after it.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.im.fragment.QuickReplyFragment;

class QuickReplyListener implements QuickReplyFragment.ReplyListener {
    
    private final ImActivity activity;

    QuickReplyListener(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReplySelected(String replyContent) {
        activity.messageEdit.append(replyContent);
        // append does not move the cursor, so it is set to the new length to keep typing after the
        // reply.
        activity.messageEdit.setSelection(activity.messageEdit.getText().length());
    }
    
}
