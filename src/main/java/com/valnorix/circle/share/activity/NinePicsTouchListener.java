/*
 * Gives the share description view first claim on touches inside a scrolling parent. Interception
 * is blocked on every event for that view and allowed again on ACTION_UP. Returning false leaves
 * normal handling to the view itself.
 */
package com.valnorix.circle.share.activity;

import android.view.MotionEvent;
import android.view.View;

import com.valnorix.circle.R;

class NinePicsTouchListener implements View.OnTouchListener {
    final NinePicsShareActivity activity;

    NinePicsTouchListener(NinePicsShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.share_des) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
            }

        }

        return false;
    }

}
