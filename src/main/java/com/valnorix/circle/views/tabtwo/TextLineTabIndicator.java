/*
 * Draws an underline bar that slides under a row of equal-width tabs as a ViewPager scrolls.
 * setViewPager registers a page listener that turns the page position into a pixel offset. onDraw
 * draws a bar of the measured text width at that offset plus the text's left padding, with an
 * optional bottom border line. setmIndicatorCount must match the number of tabs, since each tab is
 * the view width divided by that count.
 */
package com.valnorix.circle.views.tabtwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;

public class TextLineTabIndicator extends View {

    private ViewPager viewPager;
    private int textWidth = 15;
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scollOffset = 0;
    private int strokeWidth = 0;
    private int circleCount = 1;
    private int gap = 0;

    private int textOffset = 0;

    private boolean showBorder = false;

    private int extraOffset = 0;
    private int minCount = 1;

    /**
     * Tab width is getWidth() / circleCount, with the count floored at 1 so it never divides by
     * zero: width 900 with 3 tabs, position 1 and offset 0.5 puts the bar at 450.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabWidth = getWidth() / Math.max(circleCount, 1);
            scollOffset = (int) ((position + positionOffset) * tabWidth);
            invalidate();
        }
    };

    public TextLineTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        final int fillColor = a.getColor(0, 0xFFFE8E99);
        final int strokeColor = a.getColor(1, 0x33000000);
        // Attribute indexes 0, 1 and 3 give the fill colour, the stroke colour and whether the
        // border line is drawn.
        showBorder = a.getBoolean(3, false);
        strokeWidth = DensityUtil.dipToPx(1, context.getResources().getDisplayMetrics().density);
        // Computed once from the initial textWidth of 15, so later width changes from
        // setIndicatorWidthByTextView do not update it.
        gap = textWidth / 5 - strokeWidth;

        initPaints(fillColor, strokeColor);
    }

    private void initPaints(int fillColor, int strokeColor) {
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setStrokeWidth(1 * strokeWidth);
        bottomPaint.setColor(strokeColor);
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setColor(fillColor);
    }

    public void setmIndicatorCount(int count) {
        this.circleCount = count;
    }

    /**
     * Sets the bar width to the rendered width of the TextView's text at its text size; each call
     * adds the view's left padding to textOffset rather than replacing it.
     */
    public void setIndicatorWidthByTextView(TextView tv) {
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        textWidth = (int) paint.measureText(tv.getText().toString());
        textOffset += tv.getPaddingLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int minlength = 0;
        // The bar runs from the top edge down to three stroke widths.
        canvas.drawRect(scollOffset + textOffset, minlength, scollOffset + textOffset + textWidth, strokeWidth * 3, coverPaint);

        if (showBorder) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), bottomPaint);
        }
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from still moving this bar after a switch.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Same wrap-content formula as the circle indicator, with textWidth as the step base and gap
     * in place of the radius.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            final int count = viewPager != null && viewPager.getAdapter() != null ? circleCount : 3;
            if (count > 1) {
                result = getPaddingLeft() + (textWidth - 3 * strokeWidth) * (count - 1) + gap * 2 - gap / 2;
            } else {
                result = getPaddingLeft() + textWidth - 3 * strokeWidth;
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Wrapped height is 5 pixels plus vertical padding.
            result = 5 + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setFillColor(int color) {
        coverPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        bottomPaint.setColor(color);
        invalidate();
    }


}
