/*
 * Save action from the long-press popup: it closes the popup, then asks the holder to save the
 * image referenced by holder.copiedText.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.im.adapter.ChatAdapter.MessageLongClickListener;

class SaveImageClickListener implements View.OnClickListener {
    final MessageLongClickListener holder;

    SaveImageClickListener(MessageLongClickListener holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.owner.copyPopup.dismiss();
        // The file name is the current time in milliseconds plus .png, so each save gets a new
        // name unless two saves land in the same millisecond.
        holder.saveImage(holder.owner.context,
                holder.copiedText, System.currentTimeMillis() + ".png");
    }
}
