/*
 * A ListView that always allows over-scroll and caps vertical over-scroll at a fixed distance.
 * When its height changes, it keeps the last visible row the same distance from the bottom. It
 * also records the position last passed to setSelection or setSelectionFromTop, and
 * getSelectedItemPosition returns that position in place of the ListView's own selection.
 */
package com.valnorix.circle.im;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.valnorix.circle.util.ClickTracker;

public class IMListView extends ListView {


    /**
     * Stays -1 until one of the selection setters is called.
     */
    private int selectedPosition = -1;

    /**
     * -1 means the limit is not yet computed; the first overScrollBy call computes it from 35
     * through ClickTracker.toPx and caches it.
     */
    private int maxOverScroll = -1;

    public IMListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setOverScrollMode exists only from API level 9, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
        }

    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (maxOverScroll == -1) {
            maxOverScroll = ClickTracker.toPx(getContext(), 35);
        }
        // The caller's maxOverScrollY is ignored and the cached limit is passed instead.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScroll, isTouchEvent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // keep the last visible row at the same distance from the bottom when the height changes

        int lastPosition = getLastVisiblePosition();
        int index = lastPosition - getFirstVisiblePosition();
        View view = getChildAt(index);

        if (view != null) {
            int top = view.getTop();
            // s is the gap from the last row's top to the old bottom. With old height 800 and top
            // 700, s is 100; at a new height of 500 the row is placed at 400, still 100 above the
            // bottom. This also updates selectedPosition.
            int s = oldh - top;
            setSelectionFromTop(lastPosition, h - s);
        } else {
            // Only reached when no child is visible; the anchored branch above does not call
            // super.onSizeChanged.
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        selectedPosition = position;
        super.setSelectionFromTop(position, y);
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        super.setSelection(position);
    }
}
