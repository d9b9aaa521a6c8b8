/*
 * Action-sheet item for CircleSetActivity. applyCropOnly always runs first, before goCameraPick
 * starts the camera pick.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.weiquan.dialog.ActionSheetDialog;

class CircleSetCameraPickListener implements ActionSheetDialog.ActionItemListener {
    final CircleSetActivity activity;

    CircleSetCameraPickListener(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        this.activity.applyCropOnly();
        this.activity.goCameraPick();
    }
}
