/*
 * A vertical picker built on ScrollView. setItems pads the list with offset blank rows at each end
 * and adds one fixed-height TextView per row. The wheel is sized to visibleCount rows, so offset
 * rows show above and below the selection band. When a touch ends, a polling runnable waits for
 * scrolling to stop and snaps to the nearest row. Text colours follow the scroll, and the
 * background draws the dividers. selectedPosition is kept in padded terms, and getSeletedIndex
 * removes the padding. setOffset must come before setItems, because padding and heights use the
 * offset current at that time.
 */
package com.valnorix.circle.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {

    public static final String TAG = WheelView.class.getSimpleName();

    /** 可见 item 的个数 */
    int visibleCount;
    /** 分割线上下方各有多少个隐藏的item */
    int offset = 1;
    /** item 高度 */
    int itemHeight = 0;
    /** 控件宽度 */
    int viewWidth;
    /** item 内容数据 */
    List<String> items;
    /** 选中的item index，这里包含了offset */
    int selectedPosition = offset;
    /** 记录上一次滚动的y */
    int lastScrollY;
    /** 滚动检测 runnable */
    Runnable scrollChecker;
    /** 每隔多少时间检查 scroll */
    int scrollDelay = 50;
    /** 分割线 */
    Paint dividerPaint;
    /** 分割线的 positions */
    int[] dividerPositions;

    /**
     * Holds one TextView per padded item, in order, so a child's index equals its padded item
     * index.
     */
    private LinearLayout contentLayout;

    private OnWheelViewListener listener;
    private Context context;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private List<String> getItems() {
        return items;
    }

    /**
     * 设置数据
     */
    public void setItems(List<String> list) {
        if (items == null) {
            items = new ArrayList<String>();
        }
        // Entries are copied into the wheel's own list, so later changes to the caller's list
        // don't reach it. With offset 1, the list [a, b] becomes ["", a, b, ""].
        items.clear();
        items.addAll(list);
        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        // Old rows are removed before repopulating. itemHeight is kept from the first population,
        // so layout heights are set only once. selectedPosition is not reset here.
        contentLayout.removeAllViews();
        populateItems();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Affects only later setItems calls. Rows already built and divider positions already
        // cached keep the old offset.
        this.offset = offset;
    }

    private void init(Context context) {
        this.context = context;

        this.setVerticalScrollBarEnabled(false);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(contentLayout);

        // A single runnable serves all polling, and it reposts itself while scrolling continues.
        scrollChecker = new WheelScrollCheckRunnable(this);
    }

    public void startScrollCheck() {
        // Snapshots the scroll so the first check, scrollDelay ms later, can tell whether it has
        // moved.
        lastScrollY = getScrollY();
        postDelayed(scrollChecker, scrollDelay);
    }


    /**
     * 填充 item 内容
     */
    private void populateItems() {
        // The selected row plus offset rows on each side; offset 1 gives 3.
        this.visibleCount = offset * 2 + 1;

        int index = 0;
        for (String item : items) {
            TextView textView = createItemView(item);
            // The click listener gets the padded index, matching selectedPosition.
            textView.setOnClickListener(new WheelItemClickListener(this, index));
            contentLayout.addView(textView);
            index++;
        }
        // Colours the rows as if at scroll 0, so padded row offset, the first real item, starts
        // highlighted.
        updateItemColors(0);
    }

    /**
     * 根据文本创建 textview
     */
    private TextView createItemView(String item) {
        // The first row sizes everything: 50 dp rows, a content layout of visibleCount rows, and
        // the wheel itself set to the same height. The cast requires the wheel's current layout
        // params to be LinearLayout params.
        if (itemHeight == 0) {
            itemHeight = com.valnorix.circle.util.DensityUtil.dp2px(context, 50);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(params.width, itemHeight * visibleCount));
        }
        TextView textView = new CustomTextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        int padding = com.valnorix.circle.util.DensityUtil.dp2px(context.getResources().getDisplayMetrics().density, 15.0F);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int old1, int old2) {
        super.onScrollChanged(l, t, old1, old2);
        // 更新item字体颜色
        updateItemColors(t);
        if (t > old2) {
            scrollDirection = SCROLL_DIRECTION_DOWN;
        } else {
            scrollDirection = SCROLL_DIRECTION_UP;
        }
    }

    private static final int SCROLL_DIRECTION_UP = 0;
    private static final int SCROLL_DIRECTION_DOWN = 1;

    private int scrollDirection = -1;

    /**
     * 设置选中的item索引字体颜色
      */
    private void updateItemColors(int scrollY) {
        // itemHeight must be non-zero here, which holds once setItems has built a row.
        int firstItem = scrollY / itemHeight + offset;
        int remainder = scrollY % itemHeight;
        firstItem = remainder == 0 ? firstItem : (remainder > itemHeight / 2 ? firstItem + 1
                : firstItem);

        int focusedItem = scrollY / itemHeight;
        // Both branches round scrollY to the nearest row, ties going down, and add offset. With
        // itemHeight 100 and offset 1, scrollY 240 highlights padded row 3 and scrollY 260
        // highlights row 4.
        focusedItem = remainder == 0 ? focusedItem + offset : (remainder > itemHeight / 2 ? focusedItem + offset + 1 : firstItem);

        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView)contentLayout.getChildAt(i);
            if (textView == null) {
                break;
            }
            if (focusedItem == i) {
                textView.setTextColor(getResources().getColor(R.color.main_pink));
            } else {
                textView.setTextColor(getResources().getColor(R.color.public_text_color2));
            }
        }
    }

    /**
     * 获取选取区域的边界坐标
     */
    final int[] getDividerPositions() {
        // Computed at the first call and then cached, so it uses the offset and itemHeight present
        // then; offset 1 with height 100 gives 100 and 200.
        if (dividerPositions == null) {
            dividerPositions = new int[2];
            dividerPositions[0] = offset * itemHeight;
            dividerPositions[1] = (offset + 1) * itemHeight;
        }
        return dividerPositions;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Whatever background is passed in is replaced by the divider drawable. The width falls
        // back to the display width until onSizeChanged supplies the real one, and the cast
        // requires an Activity context.
        if (viewWidth == 0) {
            viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(getResources().getColor(R.color.main_pink));
            dividerPaint.setStrokeWidth(1);
        }
        super.setBackgroundDrawable(new WheelDividerDrawable(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int old1, int old2) {
        super.onSizeChanged(w, h, old1, old2);
        viewWidth = w;
        // Passing null just rebuilds the divider background with the new width.
        setBackgroundDrawable(null);
    }

    /**
     * 通知回调
     */
    final void notifySelected() {
        if (listener != null) {
            // The listener receives the padded index together with its item; with offset 1, the
            // first real item arrives as index 1.
            listener.onItemSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    /**
     * 设置默认选中位置 0 开始
     */
    public void setSeletion(int position) {
        final int p = position;
        // Stores the padded index at once and posts the scroll. The scroll goes to p times
        // itemHeight, which centres padded row p plus offset.
        selectedPosition = p + offset;
        this.post(new WheelScrollToIndexRunnable(this, p));
    }

    /**
     * 返回当前 item
     */
    public String getSeletedItem() {
        return items.get(selectedPosition);
    }

    /**
     * 返回当前选中项的index
     */
    public int getSeletedIndex() {
        // Removes the padding, so the first real item reads 0.
        return selectedPosition - offset;
    }

    @Override
    public void fling(int velocityY) {
        // Fling speed is cut to a third, so the wheel travels less far before the checker snaps
        // it.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP starts polling. Any fling that follows keeps the checker
                // reposting until the scroll stops.
                startScrollCheck();
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 项目选中监听器
     */
    public static class OnWheelViewListener {
        public void onItemSelected(int selectedIndex, String selectedItem) {
        }
    }

    /**
     * 获取监听器
     */
    public OnWheelViewListener getOnWheelViewListener() {
        return listener;
    }

    /**
     * 设置监听器
     */
    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }
}
