/*
 * Builds a row of equal-width tabs and draws its own decorations. init reads the styling
 * attributes, and setTabs or setTabTitles rebuild the children through buildTabs. setCurrentTab
 * colours, scales and marks the chosen tab, and dispatchDraw paints the optional dividers and the
 * indicator line. onPageScrolled and onScrollStateChanged take ViewPager-style arguments. They
 * move scrollPosition and scrollOffset so the line glides between tabs, and it settles back on
 * currentTab when scrolling stops.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部 tab 栏：每个 tab 是一个 TextView（customIndex 处可换成 customResId 指定的布局），
 * 选中的 tab 下面画一条指示线，可跟随 ViewPager 滑动。
 */
public class HomeTabView extends LinearLayout
{
    /**
     * Package-visible together with textViews; buildTabs hands this view to every click listener
     * it creates.
     */
    OnTabSelectListener listener;
    /**
     * Holds one entry per tab in child order, including the TextView found inside a custom layout,
     * so indices here match child indices.
     */
    List<TextView> textViews = new ArrayList<TextView>();
    private List<? extends HomeTabItem> tabItems;

    private int defaultColor = 0xff666666;
    private int selectColor = 0xffff5a5a;
    private int lineColor = 0xffff5a5a;
    private boolean animation = true;
    private float tabTextSize;
    private int gapWidth;
    private int lineBeyond;
    private int lineWidth;
    /**
     * Applied to the selected tab only and scaled around the view's centre, e.g. 1.2 makes the
     * chosen title 20% larger.
     */
    private float zoomScale = 1.0f;
    private int customResId;
    /**
     * -1 means no tab uses a custom layout; it takes effect only together with a non-zero
     * customResId.
     */
    private int customIndex = -1;
    private boolean showMiddleLine;
    private boolean showBottomLine;

    /**
     * currentTab is the selected index. scrollPosition and scrollOffset decide where the line is
     * drawn, e.g. 1 and 0.25 place it a quarter of the way from tab 1 to tab 2.
     */
    private int currentTab;
    private int scrollPosition;
    private float scrollOffset;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private int dividerSize;

    public HomeTabView(Context context)
    {
        super(context);
        init(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // The defaults are a 2 dp line and a divider at least 1 px thick, e.g. density 1.5 gives a
        // 3 px line, and a 0 px divider raised to 1.
        lineWidth = (int) (2 * density);
        dividerSize = Math.max(1, (int) (0.5f * density));
        if (attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeTabView);
            defaultColor = ta.getColor(R.styleable.HomeTabView_defaultColor, defaultColor);
            selectColor = ta.getColor(R.styleable.HomeTabView_selectColor, selectColor);
            // Falls back to selectColor as read on the line above, so a custom selectColor also
            // colours the line unless lineColor is set.
            lineColor = ta.getColor(R.styleable.HomeTabView_lineColor, selectColor);
            animation = ta.getBoolean(R.styleable.HomeTabView_animation, animation);
            tabTextSize = ta.getDimension(R.styleable.HomeTabView_tabTextSize, 0);
            gapWidth = ta.getDimensionPixelSize(R.styleable.HomeTabView_gapWidth, 0);
            lineBeyond = ta.getDimensionPixelSize(R.styleable.HomeTabView_lineBeyond, 0);
            lineWidth = ta.getDimensionPixelSize(R.styleable.HomeTabView_lineWidth, lineWidth);
            zoomScale = ta.getFloat(R.styleable.HomeTabView_zoomScale, zoomScale);
            customResId = ta.getResourceId(R.styleable.HomeTabView_customResId, 0);
            customIndex = ta.getInt(R.styleable.HomeTabView_customIndex, customIndex);
            showMiddleLine = ta.getBoolean(R.styleable.HomeTabView_showMiddleLine, false);
            showBottomLine = ta.getBoolean(R.styleable.HomeTabView_showBottomLine, false);
            ta.recycle();
        }
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The paint colour is fixed here; lineColor is not read again after init.
        linePaint.setColor(lineColor);
        dividerPaint.setColor(0xffdddddd);
    }

    /**
     * 用 HomeTabItem 建立 tab，标题可以带 html（如 &lt;font&gt;）
     */
    public void setTabs(int selected, List<? extends HomeTabItem> items)
    {
        this.tabItems = items;
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (HomeTabItem item : items)
        {
            // Each title is parsed as HTML, so a plain title containing < or & may render
            // differently from its raw text.
            titles.add(Html.fromHtml(item.getTitle()));
        }
        buildTabs(selected, titles);
    }

    public void setTabTitles(int selected, List<String> titles)
    {
        // Clearing tabItems makes updateTabs do nothing for plain string titles.
        this.tabItems = null;
        buildTabs(selected, new ArrayList<CharSequence>(titles));
    }

    /**
     * 重新读取 HomeTabItem 的标题
     */
    public void updateTabs()
    {
        if (tabItems == null)
        {
            return;
        }
        // Bounded by both lists, so a changed item count updates only the overlapping tabs; adding
        // or removing tabs needs setTabs again.
        for (int i = 0; i < tabItems.size() && i < textViews.size(); i++)
        {
            textViews.get(i).setText(Html.fromHtml(tabItems.get(i).getTitle()));
        }
    }

    private void buildTabs(int selected, List<CharSequence> titles)
    {
        // Every rebuild removes all children, including any view that other code added to this
        // layout.
        removeAllViews();
        textViews.clear();
        for (int i = 0; i < titles.size(); i++)
        {
            TextView textView;
            // With customIndex 2 and five titles, customResId is inflated for the third tab only.
            // That layout must contain a TextView and have a LinearLayout root. The found TextView
            // is used without a null check, and the root is cast for the click listener.
            if (customResId != 0 && i == customIndex)
            {
                View custom = LayoutInflater.from(getContext()).inflate(customResId, this, false);
                textView = findTextView(custom);
                custom.setOnClickListener(new HomeTabLayoutClickListener(this, textView, (LinearLayout) custom));
                addView(custom, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            else
            {
                textView = new CustomTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(new HomeTabClickListener(this, textView));
                addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            if (tabTextSize > 0)
            {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            }
            textView.setText(titles.get(i));
            textViews.add(textView);
        }
        // An out-of-range selected is ignored by setCurrentTab, which leaves the new tabs unstyled
        // and currentTab unchanged.
        setCurrentTab(selected);
    }

    private static TextView findTextView(View view)
    {
        // Searches depth-first with children in order, so the first TextView in layout order wins.
        if (view instanceof TextView)
        {
            return (TextView) view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnIndicatorClick(OnTabSelectListener listener)
    {
        this.listener = listener;
    }

    /**
     * 选中某个 tab（只改显示，不回调 listener）
     */
    public void setCurrentTab(int index)
    {
        // Out-of-range indices are ignored, and so is any index while there are no tabs.
        if (index < 0 || index >= textViews.size())
        {
            return;
        }
        currentTab = index;
        // Also snaps the line to this tab and drops any in-progress scroll offset.
        scrollPosition = index;
        scrollOffset = 0;
        for (int i = 0; i < textViews.size(); i++)
        {
            TextView textView = textViews.get(i);
            boolean selected = i == index;
            textView.setTextColor(selected ? selectColor : defaultColor);
            textView.setSelected(selected);
            float scale = selected ? zoomScale : 1.0f;
            textView.setScaleX(scale);
            textView.setScaleY(scale);
        }
        invalidate();
    }

    /**
     * selectTab and setSelectedTab are other names for setCurrentTab and behave identically.
     */
    public void selectTab(int index)
    {
        setCurrentTab(index);
    }

    public void setSelectedTab(int index)
    {
        setCurrentTab(index);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // With animation off, swipes do not move the line; it moves only when setCurrentTab runs.
        if (animation)
        {
            scrollPosition = position;
            scrollOffset = positionOffset;
            invalidate();
        }
    }

    public void onScrollStateChanged(int state)
    {
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            // When paging settles, the line returns to currentTab. Unless setCurrentTab has been
            // called for the new page, the line jumps back to the old tab.
            scrollPosition = currentTab;
            scrollOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0)
        {
            return;
        }
        int height = getHeight();
        if (showMiddleLine)
        {
            // A divider sits at the left edge of every child but the first and covers the middle
            // half of the height, e.g. a height of 48 gives y 12 to 36.
            for (int i = 1; i < count; i++)
            {
                int x = getChildAt(i).getLeft();
                canvas.drawRect(x, height / 4, x + dividerSize, height * 3 / 4, dividerPaint);
            }
        }
        if (showBottomLine)
        {
            canvas.drawRect(0, height - dividerSize, getWidth(), height, dividerPaint);
        }
        // A position from onPageScrolled that has no matching child draws no line.
        if (lineWidth <= 0 || scrollPosition < 0 || scrollPosition >= count)
        {
            return;
        }
        float left = lineLeft(scrollPosition);
        float right = lineRight(scrollPosition);
        if (scrollOffset > 0 && scrollPosition + 1 < count)
        {
            // Linear interpolation toward the next tab: left 0, next left 200 and offset 0.25 give
            // 50. The last tab never interpolates.
            left += (lineLeft(scrollPosition + 1) - left) * scrollOffset;
            right += (lineRight(scrollPosition + 1) - right) * scrollOffset;
        }
        // Covers the bottom lineWidth pixels and is drawn after the bottom divider, so it lies on
        // top of it.
        canvas.drawRect(left, height - lineWidth, right, height, linePaint);
    }

    /**
     * 指示线：lineBeyond 大于 0 时比文字两边各长 lineBeyond，否则为 tab 宽度两边各减 gapWidth
     */
    private float lineLeft(int index)
    {
        View tab = getChildAt(index);
        if (lineBeyond > 0 && index < textViews.size())
        {
            // Measures the title with the TextView's own paint, ignoring any zoomScale on the
            // selected tab. A tab 200 wide, text 80 wide and lineBeyond 10 give tab left + 60 −
            // 10, so the line is 100 wide.
            float textWidth = textViews.get(index).getPaint().measureText(textViews.get(index).getText().toString());
            return tab.getLeft() + (tab.getWidth() - textWidth) / 2 - lineBeyond;
        }
        // Without lineBeyond the line is inset by gapWidth on each side, e.g. a tab 200 wide with
        // a gap of 20 gives a 160 px line.
        return tab.getLeft() + gapWidth;
    }

    private float lineRight(int index)
    {
        View tab = getChildAt(index);
        if (lineBeyond > 0 && index < textViews.size())
        {
            float textWidth = textViews.get(index).getPaint().measureText(textViews.get(index).getText().toString());
            return tab.getRight() - (tab.getWidth() - textWidth) / 2 + lineBeyond;
        }
        return tab.getRight() - gapWidth;
    }

    /**
     * Titles are read again on every setTabs and updateTabs call, so an implementation may return
     * text that changes.
     */
    public interface HomeTabItem
    {
        String getTitle();
    }

    /**
     * 与 HomeTabItem 是同一个东西（GoodsManageActivity 用这个名字）
     */
    public interface TabLabel extends HomeTabItem
    {
    }

    public interface OnTabSelectListener
    {
        void onTabSelected(int index, View view);
    }
}
