/*
 * Any touch on the watched view ends reply editing. It hides the keyboard and the update panel and
 * clears editingReply.
 */
package com.valnorix.circle.im.activity;

import android.view.MotionEvent;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;

class FastReplyTouchListener implements View.OnTouchListener {
    
    private final FastReplyActivity activity;

    FastReplyTouchListener(FastReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DensityUtil.hideKeyboard(activity, activity.getCurrentFocus());
        activity.findViewById(R.id.fastreply_update).setVisibility(View.GONE);
        activity.editingReply = null;
        // Returning false leaves the touch unconsumed, so the view's own handling, such as
        // scrolling, still runs.
        return false;
    }
    
}
