/*
 * Draws divider lines over a GridView's cells after its children are drawn. Each cell outside the
 * last column gets a line on its right, each cell above the last row gets a line underneath, the
 * top and bottom edges get optional lines, and vertical lines run through the empty slots of a
 * short last row. Line width, color and the two edge switches come from styled attributes read
 * once in the constructor. Measuring is widened so the grid takes the full height of its rows.
 */
package com.valnorix.circle.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.valnorix.circle.R;

/**
 * 带分割线的GridView
 */
public class LineGridView extends GridView {
    private int lineWidth;
    private int lineColor;
    private boolean showBottomLine = true;  //控制是否显示底线
    private boolean showTopLine = true;     //控制是否显示顶线

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineGridView);
        // Attributes are read by styleable index 0 to 3; missing ones fall back to 1 px, opaque
        // black, and both edge lines shown, which replaces the field initializers.
        lineWidth = a.getDimensionPixelSize(0, 1);
        lineColor = a.getColor(1, 0xFF000000);
        showBottomLine = a.getBoolean(2, true);
        showTopLine = a.getBoolean(3, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapping the height spec for AT_MOST with a very large size lets the grid measure to the
        // height of all its rows instead of the parent's limit; the shift keeps that size inside
        // the bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @TargetApi(11)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildAt(0) != null) {
            View child = getChildAt(0);
            // The column count is worked out from the first child's width: a 1080 px grid with 360
            // px cells gives 3. With 7 children, 7 % 3 = 1, so numRows rounds up to 3.
            int numColumns = getWidth() / child.getWidth();
            int numRows;
            int childCount = getChildCount();
            if (childCount % numColumns == 0) {
                numRows = childCount / numColumns;
            } else {
                numRows = childCount / numColumns + 1;
            }
            // index counts the cells before the last row, 3 * (3 - 1) = 6 in that example; only
            // cells 1 to index get a bottom divider, so the last row gets none.
            int index = numColumns * (numRows - 1);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(lineColor);

            // 绘制顶线
            if (showTopLine) {
                canvas.drawLine(getLeft(), 0, getRight(), 0, paint);
            }
            //绘制底线
            if (showBottomLine) {
                canvas.drawLine(getLeft(), getMeasuredHeight() - 1, getRight(), getMeasuredHeight() - 1, paint);
            }

            for (int i = 0; i < childCount; i++) {
                View cellView = getChildAt(i);
                //当前item右边绘制分割线
                if (((i + 1) % numColumns) != 0) {
                    canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
                }
                //当前item底边绘制分割线
                if ((i + 1) <= index) {
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
                }
            }

            //不是整行的情况下
            if (childCount % numColumns != 0) {
                // Fills the gap in a short last row: with 7 cells in 3 columns, 3 - 1 = 2 vertical
                // lines are drawn, one at the last cell's right edge and one a cell width further,
                // so the empty slots keep their column dividers.
                for (int j = 0; j < (numColumns - childCount % numColumns); j++) {
                    View cellView = getChildAt(childCount - 1);
                    canvas.drawLine(cellView.getRight() + cellView.getWidth() * j, cellView.getTop(), cellView.getRight() + cellView.getWidth() * j, cellView.getBottom(), paint);
                }
            }
        }
    }
}
