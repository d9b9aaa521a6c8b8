/*
 * Item-click handler of the photo-source dialog in PhotoChooseActicity. It carries the already
 * picked list and the pick limit from dialog creation through to goPhotoPick, so the album picker
 * opens with the same selection and cap.
 */
package com.valnorix.circle.photo.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * ClickListener, pick from Camera or Album.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class PickPhotoItemClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Dialog handler for choosing the photo source: item 0 opens the camera, item 1 opens the
     * album.
     */
    final PhotoChooseActicity chooseActivity;
    /**
     * Only the album choice uses pickedList and pickLimit; the camera choice ignores them.
     */
    final ArrayList pickedList;
    final int pickLimit;

    PickPhotoItemClickListener(PhotoChooseActicity photoChooseActicity, ArrayList pickedList, int pickLimit) {
        chooseActivity = photoChooseActicity;
        this.pickedList = pickedList;
        this.pickLimit = pickLimit;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The dismiss listener is disabled before the dialog is dismissed, so that listener sees
        // enabled false for this dismissal.
        if (chooseActivity.dismissListener != null)
            chooseActivity.dismissListener.iscancel = false;
        // The activity's own dialog reference is dismissed first. The dialog passed in is
        // dismissed again at the end, and a second dismiss of a dismissed dialog does nothing.
        if (chooseActivity.dialog != null)
            chooseActivity.dialog.dismiss();
        // Any index other than 0 or 1 only dismisses the dialog.
        switch (i) {
        case 0:
            chooseActivity.goCameraPick();
            break;

        case 1:
            chooseActivity.goPhotoPick(pickedList, pickLimit);
            break;
        }
        dialoginterface.dismiss();
    }
}
