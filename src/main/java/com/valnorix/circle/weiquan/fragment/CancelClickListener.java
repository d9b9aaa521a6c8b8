/*
 * Dialog button listener that only dismisses the dialog it is attached to, whatever button index
 * it receives.
 */
package com.valnorix.circle.weiquan.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final CircleUploadSelectFragment fragment;

    CancelClickListener(CircleUploadSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
