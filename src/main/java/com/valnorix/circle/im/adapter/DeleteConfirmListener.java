/*
 * Confirm and cancel callbacks for the delete-reply dialog: confirming hands the parent listener's
 * reply to FastReplyActivity.deleteQuickReply, and cancelling changes nothing.
 */
package com.valnorix.circle.im.adapter;

import com.valnorix.circle.dialog.ActionChoiceDialog.ActionChoiceListener;
import com.valnorix.circle.im.activity.FastReplyActivity;

class DeleteConfirmListener implements ActionChoiceListener{
    final DeleteReplyClickListener parent ;

    DeleteConfirmListener(DeleteReplyClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        // The shared static adapter context must be a FastReplyActivity; otherwise confirming does
        // nothing.
        if (QuickReplyAdapter.context instanceof FastReplyActivity)
            ((FastReplyActivity)QuickReplyAdapter.context).deleteQuickReply(parent.reply);
    }

    @Override
    public void onCancel() {

    }
}
