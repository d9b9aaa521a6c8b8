/*
 * Lets the share description view keep touch events that a scrolling parent would otherwise take.
 * On every event for that view it blocks parent interception, and it releases the block on
 * ACTION_UP. It returns false so the view still handles each event itself.
 */
package com.valnorix.circle.share.activity;

import android.view.MotionEvent;
import android.view.View;

import com.valnorix.circle.R;

class NewNinePicsTouchListener implements View.OnTouchListener {
    final NewNinePicsShareActivity activity;

    NewNinePicsTouchListener(NewNinePicsShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.share_des) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer index bits, so multi-touch variants compare
            // correctly.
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
