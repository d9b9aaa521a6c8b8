/*
 * Edit button handler for one quick-reply row; a click hands its captured reply to
 * FastReplyActivity.editFastReply.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.im.activity.FastReplyActivity;
import com.valnorix.circle.im.model.ReplyListResponse.ReplyItem;

class EditReplyClickListener implements View.OnClickListener{
    final QuickReplyAdapter adapter;
    final ReplyItem reply;

    EditReplyClickListener(QuickReplyAdapter adapter, ReplyItem reply){
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v)
    {
        // When the shared static adapter context is not a FastReplyActivity, the click is ignored.
        if (QuickReplyAdapter.context instanceof FastReplyActivity)
            ((FastReplyActivity)QuickReplyAdapter.context).editFastReply(reply);
    }
}
