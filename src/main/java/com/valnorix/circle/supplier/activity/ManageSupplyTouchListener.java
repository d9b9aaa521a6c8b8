/*
 * Touch handler for the goods description field that stops the ancestor three levels up from
 * intercepting the gesture, so the field can scroll its own text.
 */
package com.valnorix.circle.supplier.activity;

import android.view.MotionEvent;
import android.view.View;

class ManageSupplyTouchListener implements View.OnTouchListener {
    ManageSupplyTouchListener(ManageSupplyActivity manageSupplyActivity) {
        this.activity = manageSupplyActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.mGoodsDesEditText.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false lets the field itself still handle the touch.
        return false;
    }

    final ManageSupplyActivity activity;
}
