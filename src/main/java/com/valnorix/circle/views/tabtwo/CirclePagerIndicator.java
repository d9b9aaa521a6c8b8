/*
 * Draws a row of outline circles with one filled circle marking the current page of a ViewPager.
 * The owner calls setViewPager and then forwards scroll positions to onPageScrolled, which stores
 * the offset within one cycle of circleCount pages and the pager width. onDraw turns that offset
 * into the filled circle's x position. Without a pager that has an adapter, both drawing and
 * measuring assume three circles.
 */
package com.valnorix.circle.views.tabtwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;

public class CirclePagerIndicator extends View {

    private ViewPager viewPager;
    private int circleSize = 15;
    private int outCircleStrokeWidth = 1;
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scollOffset = 0;
    private int pagewidth = 0;
    private int strokeWidth = 0;
    private int circleCount = 1;
    private int circleRadius = 0;

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        final int coverColor = a.getColor(0, 0xFFFFFFFF);
        final int bottomColor = a.getColor(1, 0xFFFFFFFF);
        circleSize = DensityUtil.dipToPx(20, getResources().getDisplayMetrics().density);
        outCircleStrokeWidth = DensityUtil.dipToPx(1, getResources().getDisplayMetrics().density);
        strokeWidth = DensityUtil.dipToPx(1, context.getResources().getDisplayMetrics().density);
        // Outline radius is one fifth of circleSize minus the stroke: circleSize 40 and
        // strokeWidth 2 give 6, while the filled circle uses circleSize / 5.0 = 8 and so covers
        // the ring.
        circleRadius = circleSize / 5 - strokeWidth;
        initPaints(coverColor, bottomColor);
    }

    private void initPaints(int coverColor, int bottomColor) {
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setStrokeWidth(strokeWidth * 1);
        bottomPaint.setColor(bottomColor);
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setColor(coverColor);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = viewPager != null && viewPager.getAdapter() != null ? circleCount : 3;
        //底部圆环
        int maxlength = 0;
        int minlength = 0;

        // Circles are spaced circleSize - 3 * strokeWidth apart from the left padding, centred on
        // the top padding line; minlength and maxlength record the first and last centres, and
        // maxlength stays 0 when count is 1.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                minlength = circleSize * i + getPaddingLeft();
            } else if (i == count - 1) {
                maxlength = (circleSize - 3 * strokeWidth) * i + getPaddingLeft();
            }
            canvas.drawCircle((circleSize - 3 * strokeWidth) * i + getPaddingLeft(), getPaddingTop(), circleRadius, bottomPaint);
        }
        //当前页圆环
        int position = 0;
        // pagewidth is 0 until the pager has a width, and the offset is then ignored. One page
        // width maps to one circle step: with step 34 and width 1000, offset 2500 gives 85.
        if (pagewidth != 0) {
            position = scollOffset * (circleSize - 3 * strokeWidth) / pagewidth;
        }
        // Positions past either end wrap to the circle at the opposite end.
        if (getPaddingLeft() + position < minlength) {
            position = maxlength;
        } else if (getPaddingLeft() + position > maxlength) {
            position = minlength;
        } else {
            position = getPaddingLeft() + position;
        }
        canvas.drawCircle(position, getPaddingTop(), circleSize / 5.0f, coverPaint);

    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pagewidth = viewPager.getWidth();
        invalidate();
    }

    /**
     * Requires setViewPager first. Adding 80 full cycles keeps the remainder non-negative for
     * scrollX down to minus 80 cycles: width 1000, circleCount 3 and scrollX -500 give 239500 %
     * 3000 = 2500.
     */
    public void onPageScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scollOffset = (scrollX + circleCount * 80 * viewPager.getWidth()) % (viewPager.getWidth() * circleCount);
        pagewidth = viewPager.getWidth();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Wrapped width spans from the first centre to the last plus most of one circle: padding 0,
     * three circles, step 34 and radius 6 give 68 + 12 - 3 = 77. AT_MOST caps the result at the
     * given size.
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
                result = getPaddingLeft() + (circleSize - 3 * strokeWidth) * (count - 1) + circleRadius * 2 - circleRadius / 2;
            } else {
                result = getPaddingLeft() + circleSize - 3 * strokeWidth;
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
            // Wrapped height is a fixed 5 pixels plus vertical padding.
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

    public void setStrokePaint(int color, Paint.Style style) {
        bottomPaint.setColor(color);
        bottomPaint.setStyle(style);
        invalidate();
    }
}
