/*
 * Dialog button handler that dismisses the dialog first and then calls
 * CircleSetActivity.quitCircle, so the confirmation is closed before the quit runs.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

class CircleSetConfirmListener implements DialogInterface.OnClickListener {
    final CircleSetActivity activity;

    CircleSetConfirmListener(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        this.activity.quitCircle();
    }
}
