/*
 * Dialog button handler for CirclePicReleaseActivity that finishes the activity and then calls its
 * dismissDialog, whatever button index was pressed.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

class CirclePicReleaseExitListener implements DialogInterface.OnClickListener {
    final CirclePicReleaseActivity activity;

    CirclePicReleaseExitListener(CirclePicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        this.activity.dismissDialog();
    }
}
