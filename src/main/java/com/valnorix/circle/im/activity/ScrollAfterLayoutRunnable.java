/*
 * Performs one step of ReportActivty's wait for the scroll view to resize. A changed height means
 * the layout moved, so it scrolls to the bottom and refocuses the text box; an unchanged height
 * schedules the next check.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.views.CustomEditText;

class ScrollAfterLayoutRunnable implements Runnable {
    final ReportActivty activity;

    final int measuredHeight;

    final CustomEditText text;

    ScrollAfterLayoutRunnable(ReportActivty activity, int measuredHeight, CustomEditText text) {
        this.activity = activity;
        this.measuredHeight = measuredHeight;
        this.text = text;
    }

    @Override
    public void run() {
        if (measuredHeight != activity.scrollView.getMeasuredHeight()) {
            activity.scrollView.fullScroll(View.FOCUS_DOWN);
            text.requestFocus();
        } else {
            activity.scrollDelay(text);
        }
    }
}
