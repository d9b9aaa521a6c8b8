/*
 * Runs when this popup item is chosen: it closes the popup and records the message text in two
 * places, the system clipboard and AppPrefs' copied-picture entry.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.util.ClipboardHelper;
import com.valnorix.circle.im.adapter.ChatAdapter.MessageLongClickListener;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;

/**
 * Copy action from the long-press popup. It copies the selected message's text.
 */
class ForwardMessageClickListener implements View.OnClickListener {
    final MessageLongClickListener holder;

    ForwardMessageClickListener(MessageLongClickListener holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.owner.copyPopup.dismiss();
        // Clearing the saved entry first removes any older value before the new one is written.
        AppPrefs.setCopyPicInfo(holder.owner.context, "");
        // A ChatPicture with size -1, picId "-1" and the text in localPath is the form stored for
        // copied text.
        ChatPicture cp = new ChatPicture();
        cp.size = -1;
        cp.picId = "-1";
        // holder.position indexes owner.messages, so it must still match the row the popup was
        // opened for.
        cp.localPath = holder.owner.messages.get(holder.position).text;
        ClipboardHelper.copyText(holder.owner.context, holder.owner.messages.get(holder.position).text);
        // The clipboard holds the plain text, while AppPrefs receives gson.toJson(cp).
        AppPrefs.setCopyPicInfo(holder.owner.context, holder.owner.gson.toJson(cp));
    }
}
