/*
 * Lays out adapter items side by side and scrolls them by relayout. Touch feeds the
 * GestureListener, which changes nextX or starts the Scroller and then requests layout. onLayout
 * clamps nextX to 0..maxX. It then removes children that left the viewport, adds new ones on
 * either side from recycled views, and shifts everything by the difference from currentX.
 * leftViewIndex, rightViewIndex and displayOffset track which adapter positions are attached and
 * where the first child starts. maxX stays unknown until the last item has been laid out.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.valnorix.circle.R;

import java.util.LinkedList;

/**
 * 横向滚动的列表：只为可见的项建 View，滑出去的项回收再用。
 * 项之间可画分隔线（android:divider，宽度 dWidth）。
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
    /**
     * Package-visible; onLayout consumes dataChanged by rebuilding from the current scroll
     * position.
     */
    boolean dataChanged = false;
    boolean dataPending = false;
    GestureDetector gestureDetector;

    private ListAdapter adapter;
    private final HorizontalListViewDataObserver dataObserver = new HorizontalListViewDataObserver(this);
    /**
     * Holds views detached by removeNonVisibleItems and hands them back to the adapter as
     * convertView. The pool is shared by all item types, and poll returns null when it is empty,
     * so the adapter then builds a new view.
     */
    private final LinkedList<View> recycledViews = new LinkedList<View>();
    private Scroller scroller;
    private Drawable divider;
    private int dividerWidth;
    private int touchSlop;
    private float downX;
    private float downY;

    /** 第一个可见项的前一项，和最后一个可见项的后一项 */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /**
     * currentX is the scroll position used by the last layout, and nextX is the position wanted by
     * the next one.
     */
    private int currentX;
    private int nextX;
    /**
     * Stays unbounded until fillListRight places the last adapter item.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * The x of the first child relative to this view; it goes negative as items scroll off to the
     * left.
     */
    private int displayOffset = 0;

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
            divider = ta.getDrawable(R.styleable.HorizontalListView_android_divider);
            dividerWidth = ta.getDimensionPixelSize(R.styleable.HorizontalListView_dWidth, 0);
            ta.recycle();
        }
        if (divider != null && dividerWidth == 0)
        {
            // The width falls back to the drawable's intrinsic width. A colour drawable reports
            // -1, which leaves the width at 0, so no divider is drawn.
            dividerWidth = divider.getIntrinsicWidth() > 0 ? divider.getIntrinsicWidth() : 0;
        }
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(new HorizontalListViewTouchListener(this));
        setWillNotDraw(false);
        reset();
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The recycled views were built by the old adapter, so they are dropped before the new one
        // could receive them as convertView.
        clearCache();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setSelection(int position)
    {
    }

    /**
     * 回到最左边，去掉所有子 View
     */
    void reset()
    {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        // Uses the in-layout removal so no new layout request is made; the removed children are
        // not put into the recycle pool.
        removeAllViewsInLayout();
    }

    void clearCache()
    {
        recycledViews.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null)
        {
            return;
        }
        if (dataChanged)
        {
            // 数据变了：从当前滚动位置重新建 View
            int oldCurrentX = currentX;
            // reset sets currentX to 0 while nextX keeps the old position, so this pass lays out
            // from position 0 and scrolls by the whole old distance at once.
            reset();
            nextX = oldCurrentX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset())
        {
            // During a fling, each layout pass takes the scroller's current x as the target.
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0)
        {
            nextX = 0;
            scroller.forceFinished(true);
        }
        // While maxX is still Integer.MAX_VALUE, only the left edge can clamp.
        if (nextX >= maxX)
        {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // The shift applied to the children: scrolling from 100 to 130 gives dx -30, which moves
        // every child 30 px left.
        int dx = currentX - nextX;
        // The order matters. Removal and filling both test edges as if shifted by dx, before
        // positionItems applies the shift, and each step adjusts displayOffset on the way.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        if (!scroller.isFinished())
        {
            post(new HorizontalListViewRelayoutRunnable(this));
        }
    }

    private void addAndMeasureChild(View child, int viewPos)
    {
        LayoutParams params = child.getLayoutParams();
        if (params == null)
        {
            // Children without layout params get width wrap_content and height match_parent.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // The height is always forced to the padded height of this view, whatever the params say.
        // The width is exact for a positive params width and otherwise at most this view's width.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private void fillList(int dx)
    {
        int edge = 0;
        // New items go after the last child's right edge plus one divider, and before the first
        // child's left edge minus one; with no children both edges start at 0.
        View child = getChildAt(getChildCount() - 1);
        if (child != null)
        {
            edge = child.getRight() + dividerWidth;
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null)
        {
            edge = child.getLeft() - dividerWidth;
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx)
    {
        // Tests the edge after the pending shift, so items are added while the next slot would
        // still start inside the view.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount())
        {
            View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth() + dividerWidth;
            // Example: currentX 0, the last item ending at rightEdge 1210, divider 10 and view
            // width 800 give maxX 400. A list narrower than the view gives 0.
            if (rightViewIndex == adapter.getCount() - 1)
            {
                // 最后一项放下后就知道最多能滚多远
                maxX = Math.max(0, currentX + rightEdge - dividerWidth - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx)
    {
        while (leftEdge + dx > 0 && leftViewIndex >= 0)
        {
            // Inserts at index 0 and moves displayOffset left by the same width, so positionItems
            // still starts at the new first child.
            View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth() + dividerWidth;
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth() + dividerWidth;
        }
    }

    private void removeNonVisibleItems(int dx)
    {
        View child = getChildAt(0);
        // A child is dropped once its right edge would be at or left of 0 after the shift.
        // displayOffset moves right by that width, so the remaining first child keeps its place.
        while (child != null && child.getRight() + dx <= 0)
        {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Right-side removals leave displayOffset alone because it anchors only the left end.
        while (child != null && child.getLeft() + dx >= getWidth())
        {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx)
    {
        if (getChildCount() > 0)
        {
            // Adds the whole scroll delta here, after removal and filling have already adjusted
            // the offset for the children they dropped or added.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                // Children are placed back to back from displayOffset with dividerWidth gaps; only
                // the top padding is applied, not left or right.
                child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
                left += childWidth + dividerWidth;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (divider != null && dividerWidth > 0)
        {
            // A divider goes after every child but the last and fills the gap positionItems left,
            // from the child's right edge across dividerWidth.
            for (int i = 0; i < getChildCount() - 1; i++)
            {
                View child = getChildAt(i);
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + dividerWidth, child.getBottom());
                divider.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            // The down event is fed to the detector here, so it sees the start of the gesture even
            // when a child handles it; onDown then stops any running fling.
            gestureDetector.onTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            // 横向拖动超过 touchSlop 后由自己处理，并不让父容器抢走
            float dx = Math.abs(ev.getX() - downX);
            // With a slop of 16, a move of 20 px across and 5 px down is intercepted, while 20
            // across and 30 down is left to the children.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY))
            {
                if (getParent() != null)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true takes the rest of the gesture away from the child and sends it to
                // this view's own touch handling.
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // distanceX is positive when the finger moves left, which raises nextX and shows later
            // items; onLayout does the clamping.
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // The velocity is negated because a leftward fling reports a negative velocity but
            // must increase x. While maxX is unknown, the upper bound is half of
            // Integer.MAX_VALUE.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : maxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            int index = childIndexAt(e);
            if (index >= 0)
            {
                // Child 0 is adapter position leftViewIndex + 1, e.g. leftViewIndex 4 and child 2
                // give position 7.
                int position = leftViewIndex + 1 + index;
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null)
                {
                    listener.onItemClick(HorizontalListView.this, getChildAt(index), position, adapter.getItemId(position));
                }
                // A tap reports both the click and the selection listeners with the same position
                // and id.
                OnItemSelectedListener selectedListener = getOnItemSelectedListener();
                if (selectedListener != null)
                {
                    selectedListener.onItemSelected(HorizontalListView.this, getChildAt(index), position, adapter.getItemId(position));
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            int index = childIndexAt(e);
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (index >= 0 && listener != null)
            {
                int position = leftViewIndex + 1 + index;
                listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position, adapter.getItemId(position));
            }
        }

        private int childIndexAt(MotionEvent e)
        {
            // Hit-tests in this view's coordinates against each child's laid-out bounds, so a tap
            // on a divider gap or in the padding matches nothing.
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom())
                {
                    return i;
                }
            }
            return -1;
        }
    }
}
