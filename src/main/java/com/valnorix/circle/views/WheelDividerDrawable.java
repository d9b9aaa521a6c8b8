/*
 * Serves as the wheel's background and draws its two selection lines with dividerPaint. They are
 * horizontal lines at the divider positions, spanning one sixth to five sixths of viewWidth;
 * viewWidth 600 draws from x 100 to 500. Alpha and colour filters are ignored.
 */
package com.valnorix.circle.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class WheelDividerDrawable extends Drawable
{
    final WheelView wheelView;

    WheelDividerDrawable(WheelView wheelView)
    {
        this.wheelView = wheelView;
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawLine(this.wheelView.viewWidth * 1 / 6, this.wheelView.getDividerPositions()[0],
                this.wheelView.viewWidth * 5 / 6, this.wheelView.getDividerPositions()[0], this.wheelView.dividerPaint);
        canvas.drawLine(this.wheelView.viewWidth * 1 / 6, this.wheelView.getDividerPositions()[1],
                this.wheelView.viewWidth * 5 / 6, this.wheelView.getDividerPositions()[1], this.wheelView.dividerPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
    }

    @Override
    public int getOpacity()
    {
        return 0;
    }
}
