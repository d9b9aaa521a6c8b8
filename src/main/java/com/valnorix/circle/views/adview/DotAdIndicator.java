/*
 * Custom view that draws one round dot per page in a centered row and marks the selected dot with
 * its own paint. BannerAdView sets the count and the selection through setPageCount and
 * selectPage, and both reduce the position modulo the count. onDraw draws nothing when the count
 * is below minPageNum. When the parent does not fix the size, onMeasure sizes the view from the
 * dot and gap widths. The scroll hooks only write log lines.
 */
package com.valnorix.circle.views.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.circle.util.LogUtil;

public class DotAdIndicator extends View {
    private int color;
    /**
     * Reused for every dot, so onDraw does not allocate.
     */
    private RectF dotRect;
    /**
     * Dot diameter and, in the next field, gap width, both in pixels converted from dp and rounded
     * up.
     */
    private int dotWidth;
    private int gapWidth;
    /**
     * Fewest pages for which dots are drawn. The default of 2 hides the row when there is a single
     * page.
     */
    private int minPageNum;
    private int pageCount;
    private Paint selectedPaint;
    /**
     * Index from 0 to pageCount - 1 once a count has been set.
     */
    private int selectedDot;
    private Paint unselectedPaint;

    public DotAdIndicator(Context context) {
        super(context);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which gives smooth circles; all three constructors set
        // the same defaults.
        this.selectedPaint = new Paint(1);
        this.unselectedPaint = new Paint(1);
        this.dotRect = new RectF();
        this.minPageNum = 2;
        initPaints();
    }

    public DotAdIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedPaint = new Paint(1);
        this.unselectedPaint = new Paint(1);
        this.dotRect = new RectF();
        this.minPageNum = 2;
        initPaints();
    }

    public DotAdIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.selectedPaint = new Paint(1);
        this.unselectedPaint = new Paint(1);
        this.dotRect = new RectF();
        this.minPageNum = 2;
        initPaints();
    }

    public void initPaints() {
        this.selectedPaint.setColor(-39322);
        // By default the selected dot is drawn as a 3 px outline, while the unselected paint keeps
        // the default fill style.
        this.selectedPaint.setStyle(Paint.Style.STROKE);
        this.selectedPaint.setStrokeWidth(3.0f);
        this.unselectedPaint.setColor(-1907998);
        float density = getResources().getDisplayMetrics().density;
        // 5 dp each: at density 3.0 that is 15 px, and at density 1.5 Math.ceil rounds 7.5 up to
        // 8.
        this.dotWidth = (int) Math.ceil((double) (density * 5.0f));
        this.gapWidth = (int) Math.ceil((double) (density * 5.0f));
    }

    public void setSelectedPaintStyle(Paint.Style style) {
        this.selectedPaint.setStyle(style);
    }

    public void setUnselectedPaintStyle(Paint.Style style) {
        this.unselectedPaint.setStyle(style);
    }

    /**
     * Also remeasures because measureHeight adds the selected stroke width. The unselected width
     * does not affect size, so its setter neither remeasures nor invalidates.
     */
    public void setPaintWidth(int width) {
        this.selectedPaint.setStrokeWidth((float) width);
        requestLayout();
        invalidate();
    }

    public void setUnselectPaintWidth(int width) {
        this.unselectedPaint.setStrokeWidth((float) width);
    }

    /**
     * Gives both paints one color, after which the selected dot differs only by its paint style.
     */
    public void setColor(int color) {
        this.color = color;
        this.selectedPaint.setColor(color);
        this.unselectedPaint.setColor(color);
        invalidate();
    }

    public void setSelectedColor(int color) {
        this.selectedPaint.setColor(color);
        invalidate();
    }

    public int getSelectedColor() {
        return this.selectedPaint.getColor();
    }

    public void setUnselectedColor(int color) {
        this.unselectedPaint.setColor(color);
        invalidate();
    }

    public int getUnselectedColor() {
        return this.unselectedPaint.getColor();
    }

    /**
     * Takes dp and only invalidates without requestLayout, so a wrap-content width stays as it was
     * last measured.
     */
    public void setGapWidth(float gapWidth) {
        this.gapWidth = (int) Math.ceil((double) (getResources().getDisplayMetrics().density * gapWidth));
        invalidate();
    }

    public void setDotWidth(float dotWidth) {
        this.dotWidth = (int) Math.ceil((double) (getResources().getDisplayMetrics().density * dotWidth));
        invalidate();
    }

    public void setMinPageNumToDisplay(int minPageNum) {
        this.minPageNum = minPageNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = this.pageCount;
        if (isInEditMode()) {
            // In the layout editor it previews 7 dots with the third one selected.
            count = 7;
            this.selectedDot = 2;
        }
        // A count below minPageNum draws nothing, for example a single ad under the default of 2.
        if (count >= this.minPageNum) {
            float rectOffset = (float) (this.dotWidth + this.gapWidth);
            // Row width is the dots and gaps minus the trailing gap: with 4 dots, 15 px each with
            // 15 px gaps, 4 × 30 - 15 = 105.
            float totalW = (((float) count) * rectOffset) - ((float) this.gapWidth);
            // Centers the row in the padded area: with width 300, no padding and a row of 105, the
            // row starts at (300 - 105) / 2 = 97.5. The vertical offset on the next line works the
            // same way.
            float offsetX = (((((float) getWidth()) + ((float) getPaddingLeft())) - ((float) getPaddingRight())) - totalW) / 2.0f;
            float offsetY = (((((float) getHeight()) + ((float) getPaddingTop())) - ((float) getPaddingBottom())) - ((float) this.dotWidth)) / 2.0f;
            canvas.save();
            canvas.translate(offsetX, offsetY);
            for (int i = 0; i < count; i++) {
                float left = ((float) i) * rectOffset;
                this.dotRect.set(left, 0.0f, left + ((float) this.dotWidth), (float) this.dotWidth);
                canvas.drawOval(this.dotRect, i == this.selectedDot ? this.selectedPaint : this.unselectedPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        float result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, in which case the parent's size is used as it stands.
        if (mode == 1073741824) {
            result = (float) size;
        } else {
            // Otherwise the width fits all the dots; a count of one or zero gives 0 plus the
            // horizontal padding.
            if (this.pageCount > 1) {
                result = (float) ((this.pageCount * (this.dotWidth + this.gapWidth)) - this.gapWidth);
            } else {
                result = 0.0f;
            }
            result += (float) (getPaddingLeft() + getPaddingRight());
            // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, in which case the wanted size is
            // capped at the parent's size.
            if (mode == Integer.MIN_VALUE) {
                result = Math.min(result, (float) size);
            }
        }
        return (int) Math.ceil((double) result);
    }

    private int measureHeight(int measureSpec) {
        float result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == 1073741824) {
            result = (float) size;
        } else {
            // Height is the dot diameter plus the selected stroke width, for example 15 + 3 = 18
            // px, plus the vertical padding.
            result = ((float) this.dotWidth) + this.selectedPaint.getStrokeWidth();
            result += (float) (getPaddingTop() + getPaddingBottom());
            if (mode == Integer.MIN_VALUE) {
                result = Math.min(result, (float) size);
            }
        }
        return (int) Math.ceil((double) result);
    }

    /**
     * Only the base View state is saved, so the page count and selection are not kept across a
     * state restore.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Logging only; the dots change in selectPage, not while scrolling.
     */
    public void logPageScrolled(int posution, float positionOffset, int positionOffsetPixels) {
        LogUtil.logInfo("DotAdIndicator", "position：" + posution);
        LogUtil.logInfo("DotAdIndicator", "positionOffset：" + positionOffset);
        LogUtil.logInfo("DotAdIndicator", "positionOffsetPixels：" + positionOffsetPixels);
    }

    /**
     * Ignored until a count is set, which avoids a modulo by zero. Virtual position 102 with 3
     * pages selects dot 0.
     */
    public void selectPage(int position) {
        if (this.pageCount != 0) {
            this.selectedDot = position % this.pageCount;
            invalidate();
        }
    }

    public void logScrollState(int state) {
        LogUtil.logInfo("DotAdIndicator", "state：" + state);
    }

    /**
     * A zero count is ignored and the old dots stay. This is the only place pageCount is set.
     */
    public void setPageCount(int position, int pageCount) {
        if (pageCount != 0) {
            this.selectedDot = position % pageCount;
            this.pageCount = pageCount;
            invalidate();
        }
    }
}
