/*
 * A click listener that only dismisses the ShareDetailDialog it was built with; the dialog's back
 * button uses it.
 */
package com.valnorix.circle.dialog;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final ShareDetailDialog dialog;

    DismissOnClickListener(ShareDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
