/*
 * Carries out the paste chosen from MessageLongClickListener's popup. It closes the popup, then
 * either opens the activity's picture dialog or inserts copyPicData's localPath, parsed as HTML,
 * at the cursor.
 */
package com.valnorix.circle.im.activity;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

class PasteClickListener implements View.OnClickListener {
    
    private final MessageLongClickListener listener;

    PasteClickListener(MessageLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.popupWindow.dismiss();
        // Any size other than -1 opens the dialog instead of inserting into the text.
        if (listener.activity.copyPicData.size != -1) {
            listener.activity.showCopyPicDialog();
            return;
        }
        int index = listener.activity.messageEdit.getSelectionStart();

        // localPath is rendered as HTML, so any markup in it becomes styled text at the cursor.
        Spanned imgspan = Html.fromHtml(listener.activity.copyPicData.localPath);
        listener.activity.messageEdit.getText().insert(index, imgspan);
    }
    
}
