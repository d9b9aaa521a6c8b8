/*
 * Dialog button handler for CirclePicReleaseActivity that only dismisses the dialog it was clicked
 * in; the activity stays open.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

class CirclePicReleaseCancelListener implements DialogInterface.OnClickListener {
    final CirclePicReleaseActivity activity;

    CirclePicReleaseCancelListener(CirclePicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
