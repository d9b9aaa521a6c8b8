/*
 * Delete button handler for one quick-reply row: it asks for confirmation in an ActionChoiceDialog
 * and leaves the removal itself to DeleteConfirmListener, which reads this listener's reply.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.dialog.ActionChoiceDialog;
import com.valnorix.circle.im.model.ReplyListResponse.ReplyItem;

class DeleteReplyClickListener implements View.OnClickListener{
    final QuickReplyAdapter adapter;
    final ReplyItem reply;

    DeleteReplyClickListener(QuickReplyAdapter adapter, ReplyItem reply){
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // The texts and the dialog's context all come from QuickReplyAdapter's static context,
        // which is whichever context the most recent adapter was built with.
        String content = QuickReplyAdapter.context.getResources().getString(R.string.im_del_fastreply);
        String sure_string = QuickReplyAdapter.context.getResources().getString(R.string.im_btn_sure);
        String cancel_string = QuickReplyAdapter.context.getResources().getString(R.string.im_btn_cancel);

        // The title is empty, and passing this lets the confirm listener reach reply.
        ActionChoiceDialog dialog = new ActionChoiceDialog(QuickReplyAdapter.context,
                R.style.MessageBoxTitleStyle,
                "",
                content,
                sure_string,
                cancel_string,
                new DeleteConfirmListener(this)
        );
        dialog.show();
    }
}
