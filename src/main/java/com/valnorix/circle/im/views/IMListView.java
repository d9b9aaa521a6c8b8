/*
 * List view that always allows over-scrolling with a fixed 35 dp vertical limit, keeps the last
 * visible row at the same distance from the bottom when its height changes, and reports the
 * position last passed to setSelection or setSelectionFromTop as its selected item.
 */
package com.valnorix.circle.im.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.valnorix.circle.util.DensityUtil;

public class IMListView extends ListView {

    private int selectedPosition=-1;

    public IMListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
        }
    }

    /**
     * Cached pixel value of 35 dp; -1 means not yet computed, which happens on the first
     * overScrollBy call.
     */
    private int overScrollHeight=-1;
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int height;
        if (overScrollHeight==-1){
            height= DensityUtil.dipToPx(getContext(),35);
            overScrollHeight=height;
        }else
            height=overScrollHeight;

        // The caller's maxOverScrollY is replaced by the cached limit.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, height, isTouchEvent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int h1=oldh;

        int lastCount=getLastVisiblePosition();
        View lastItem=getChildAt(lastCount-getFirstVisiblePosition());
        if (lastItem!=null){
            // Example: an old height of 1000 with the last row's top at 900 gives diff 100; at a
            // new height of 600 that row is reselected with its top at 500, still 100 px above the
            // bottom. super.onSizeChanged runs only when there is no visible last row.
            int diff=h1-lastItem.getTop(); //item距离底部的距离

            setSelectionFromTop(lastCount,h-diff);
        }else{
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public int getSelectedItemPosition() {
        // Returns -1 until one of the two setters below has been called.
        return selectedPosition;
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        selectedPosition=position;
        super.setSelectionFromTop(position, y);
    }

    @Override
    public void setSelection(int position) {
        selectedPosition=position;
        super.setSelection(position);
    }
}
