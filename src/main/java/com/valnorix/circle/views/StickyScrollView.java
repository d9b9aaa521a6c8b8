/*
 * A ScrollView that keeps the most recently passed content view tagged "sticky" drawn at the
 * visible top, with an optional shadow below it. onLayout rescans the content tree for tagged
 * views. Both onLayout and onScrollChanged call updateStickyView, which picks the stuck view and
 * the upward push from the next one. dispatchDraw paints the stuck view again at that spot, and
 * dispatchTouchEvent sends touches that land on it to the stuck view.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容里 tag 含 "sticky" 的 View 滚到顶部后停在顶部（后一个把前一个顶上去），
 * 下边可画一条阴影（stuckShadowHeight / stuckShadowDrawable）。
 */
public class StickyScrollView extends ScrollView
{
    private static final String STICKY_TAG = "sticky";

    /**
     * This is the view currently pinned, or null when none has scrolled past the top. stickyOffset
     * is zero or negative and shifts the pinned view upward.
     */
    View stickyView;
    float stickyOffset;

    private final List<View> stickyViews = new ArrayList<View>();
    /**
     * This task is posted when the pinned view changes and removed on detach.
     */
    private final StickyScrollRunnable invalidateTask = new StickyScrollRunnable(this);
    private int shadowHeight;
    private Drawable shadowDrawable;
    /**
     * Decided on ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean redirectTouchToSticky;

    public StickyScrollView(Context context)
    {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StickyScrollView);
        shadowHeight = ta.getDimensionPixelSize(R.styleable.StickyScrollView_stuckShadowHeight, 0);
        shadowDrawable = ta.getDrawable(R.styleable.StickyScrollView_stuckShadowDrawable);
        ta.recycle();
    }

    /** 吸顶 View 在滚动内容里的左边界 */
    int getStickyLeft(View view)
    {
        // The loop sums left offsets up to, but not including, the scroll view's direct child. For
        // example, a view at left 16 inside a direct-child container gives 16.
        int left = 0;
        while (view != null && view.getParent() != this)
        {
            left += view.getLeft();
            view = (View) view.getParent();
        }
        return left;
    }

    int getStickyTop(View view)
    {
        // The result is a position in content coordinates. Subtracting getScrollY gives its
        // position relative to the visible top.
        int top = 0;
        while (view != null && view.getParent() != this)
        {
            top += view.getTop();
            view = (View) view.getParent();
        }
        return top;
    }

    int getStickyRight(View view)
    {
        return getStickyLeft(view) + view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The list is rebuilt on every layout so added or removed views are reflected.
        stickyViews.clear();
        if (getChildCount() > 0)
        {
            findStickyViews(getChildAt(0));
        }
        updateStickyView();
    }

    private void findStickyViews(View view)
    {
        Object tag = view.getTag();
        // Matching uses contains, so a tag such as "sticky-header" also counts. Children of a
        // tagged view are not searched.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG))
        {
            stickyViews.add(view);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }

    private void updateStickyView()
    {
        View current = null;
        View next = null;
        for (View view : stickyViews)
        {
            int top = getStickyTop(view) - getScrollY();
            if (top <= 0)
            {
                // Among views at or above the top, the one with the largest top is the one reached
                // most recently.
                if (current == null || top > getStickyTop(current) - getScrollY())
                {
                    current = view;
                }
            }
            else if (next == null || top < getStickyTop(next) - getScrollY())
            {
                next = view;
            }
        }
        stickyOffset = 0;
        if (current != null && next != null)
        {
            // 下一个吸顶 View 把当前的往上顶
            stickyOffset = Math.min(0, getStickyTop(next) - getScrollY() - current.getHeight());
        }
        if (current != stickyView)
        {
            stickyView = current;
            // Removing the task before posting keeps at most one pending copy.
            removeCallbacks(invalidateTask);
            if (stickyView != null)
            {
                post(invalidateTask);
            }
        }
        // The redraw runs on every update because the offset changes even when the pinned view
        // stays the same.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (stickyView != null)
        {
            int save = canvas.save();
            // The canvas is in content coordinates, so translating by getScrollY places the copy
            // at the visible top, shifted by the offset.
            canvas.translate(getStickyLeft(stickyView), getScrollY() + stickyOffset);
            // The first clip includes the shadow band below the view. The second clip narrows to
            // the view itself so its content cannot spill into the shadow.
            canvas.clipRect(0, 0, stickyView.getWidth(), stickyView.getHeight() + shadowHeight);
            if (shadowDrawable != null && shadowHeight > 0)
            {
                shadowDrawable.setBounds(0, stickyView.getHeight(), stickyView.getWidth(), stickyView.getHeight() + shadowHeight);
                shadowDrawable.draw(canvas);
            }
            canvas.clipRect(0, 0, stickyView.getWidth(), stickyView.getHeight());
            stickyView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * 点在吸顶 View 上的触摸交给吸顶 View
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The hit test uses this view's coordinates, where the pinned view spans from
            // stickyOffset to its height plus stickyOffset.
            redirectTouchToSticky = stickyView != null && ev.getY() <= stickyView.getHeight() + stickyOffset
                    && ev.getX() >= getStickyLeft(stickyView) && ev.getX() <= getStickyRight(stickyView);
        }
        if (redirectTouchToSticky && stickyView != null)
        {
            MotionEvent copy = MotionEvent.obtain(ev);
            // The copy is shifted into the pinned view's own coordinates, matching where
            // dispatchDraw placed it.
            copy.offsetLocation(-getStickyLeft(stickyView), -stickyOffset);
            boolean handled = stickyView.dispatchTouchEvent(copy);
            copy.recycle();
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
            {
                redirectTouchToSticky = false;
            }
            // An unhandled event falls through to ScrollView, so scrolling still works when the
            // pinned view ignores it.
            if (handled)
            {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Dropping the pending task prevents it from running after the view leaves the window.
        removeCallbacks(invalidateTask);
        super.onDetachedFromWindow();
    }
}
