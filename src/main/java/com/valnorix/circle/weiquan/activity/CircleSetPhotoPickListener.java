/*
 * Action-sheet item for CircleSetActivity. It calls applyCropOnly and then goPhotoPick with a null
 * first argument and 1, in the same order the camera item uses.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.weiquan.dialog.ActionSheetDialog;

class CircleSetPhotoPickListener implements ActionSheetDialog.ActionItemListener {
    final CircleSetActivity activity;

    CircleSetPhotoPickListener(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        this.activity.applyCropOnly();
        this.activity.goPhotoPick(null, 1);
    }
}
