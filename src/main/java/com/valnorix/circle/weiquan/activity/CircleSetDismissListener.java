/*
 * Dialog button handler for CircleSetActivity that only dismisses the clicked dialog and leaves
 * the activity and its settings untouched.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

class CircleSetDismissListener implements DialogInterface.OnClickListener {
    final CircleSetActivity activity;

    CircleSetDismissListener(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
