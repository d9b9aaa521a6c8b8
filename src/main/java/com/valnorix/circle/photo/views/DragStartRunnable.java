/*
 * Puts the grid into drag mode: it sets the dragging flag, stops the grandparent from intercepting
 * touches, hides the pressed item and draws its bitmap at the touch-down point.
 */
package com.valnorix.circle.photo.views;

import android.view.View;

class DragStartRunnable implements Runnable {
    final DragGridView view;

    DragStartRunnable(DragGridView grid) {
        view = grid;
    }

    @Override
    public void run() {
        view.isDragging = true;
        view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        view.dragItemView.setVisibility(View.INVISIBLE);
        view.createDragImage(view.dragBitmap, view.downX, view.downY);
    }
}
