/*
 * Confirms deleting the preview item at the position captured when the dialog was built: it
 * removes the item from the adapter, refreshes, and either closes the preview or updates the page
 * counter before dismissing the dialog.
 */
package com.valnorix.circle.photo.activity;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Delete clickListener.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class DeletePreviewDialogListener implements DialogInterface.OnClickListener {
    final PreviewActivity previewActivity;
    final int position;

    DeletePreviewDialogListener(PreviewActivity previewactivity, int i) {
        previewActivity = previewactivity;
        position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        previewActivity.adapter.getItems().remove(position);
        previewActivity.adapter.refresh();
        // With the last item gone, the activity finishes with result value 1.
        if (previewActivity.adapter.getItems().size() == 0) {
            previewActivity.finishWithResult(1);
        } else {
            TextView textview = previewActivity.titleView;
            // The title reads current page plus one over the remaining count; for example, page
            // index 1 of 3 items gives "2/3".
            StringBuilder stringbuilder = (new StringBuilder()).append(1 + previewActivity.pager.getCurrentItem()).append("/");
            int count;
            if (previewActivity.adapter.getItems() != null)
                count = previewActivity.adapter.getItems().size();
            else
                count = 0;
            textview.setText(stringbuilder.append(count).toString());
        }
        dialogInterface.dismiss();
    }
}
