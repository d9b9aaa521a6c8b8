/*
 * Runs one auto-scroll step while an item is being dragged in the grid. It compares the pointer's
 * Y with two bounds, reposts the grid's scroll runnable every 25 ms while the pointer is outside
 * them and cancels it once inside. It then updates the drag position and scrolls so the dragged
 * item shifts by 80 pixels.
 */
package com.valnorix.circle.photo.views;

import android.os.Build;
import android.view.View;

class DragAutoScrollRunnable implements Runnable {
    final DragGridView view;

    DragAutoScrollRunnable(DragGridView grid) {
        view = grid;
    }

    @Override
    public void run() {
        int scrollSpeed;
        if (view.moveY > view.lowerScrollBound) {
            // Past the lower bound, the item's target top is 80 px above its current top. For
            // example, a top of 300 becomes 220, so the content moves up.
            scrollSpeed = -80;
            view.handler.postDelayed(view.dragScrollRunnable, 25);
        } else if (view.moveY < view.upperScrollBound) {
            scrollSpeed = 80;
            view.handler.postDelayed(view.dragScrollRunnable, 25);
        } else {
            scrollSpeed = 0;
            view.handler.removeCallbacks(view.dragScrollRunnable);
        }
        view.updateDragPosition(view.moveX, view.moveY);
        View dragChild = view.getChildAt(view.dragPosition
                - view.getFirstVisiblePosition());
        if (dragChild != null) {
            // Honeycomb and later place the item at its top plus the speed. Froyo up to Honeycomb
            // only scrolls the item into view, and older releases do not scroll at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.smoothScrollToPositionFromTop(view.dragPosition, dragChild.getTop() + scrollSpeed);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                view.smoothScrollToPosition(view.dragPosition);
            }
        }
    }
}
