/*
 * Touch listener for the popup that never consumes events: it returns false, so the view's normal
 * touch handling still runs.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final CircleListFragment.ToolPopupHandler holder;

    PopupTouchListener(CircleListFragment.ToolPopupHandler popupHandler) {
        holder = popupHandler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
