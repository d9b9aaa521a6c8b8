/*
 * Click listener that dismisses the popup. LevelPopup sets it on its content view, so taps there
 * that the list does not handle close the popup.
 */
package com.valnorix.circle.views.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final LevelPopup popup;

    DismissClickListener(LevelPopup levelPopup) {
        this.popup = levelPopup;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
