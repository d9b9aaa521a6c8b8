/*
 * Draws one resource image at its intrinsic size, centered in the drawable's bounds rather than
 * stretched; the icon is loaded once in the constructor and placed again on each draw.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class CenteredDrawable extends Drawable {
    private Drawable icon;
    private Context context;

    public CenteredDrawable(Context context, int resId) {
        this.context = context;

        icon = this.context.getResources().getDrawable(resId);
    }

    @Override
    public void draw(Canvas canvas) {

        if (icon == null || this.getBounds() == null) {
            return;
        }

        // Integer division centers the icon, e.g. bounds 100x60 and a 40x20 icon give x=30, y=20.
        int x = (this.getBounds().width() - icon.getIntrinsicWidth()) / 2;
        int y = (this.getBounds().height() - icon.getIntrinsicHeight()) / 2;

        icon.setBounds(x, y, x + icon.getIntrinsicWidth(), y + icon.getIntrinsicHeight());
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
