/*
 * Process-wide singleton that keeps a watermark image loaded by Picasso and draws it along the
 * bottom edge of a canvas. onBitmapLoaded stores the bitmap as a drawable. computeScaledHeight has
 * to run before drawWatermark, because drawing uses the height it cached. Until a bitmap arrives,
 * the height is 0 and drawing does nothing.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valnorix.circle.util.DensityUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class WatermarkTarget implements Target {
    private static WatermarkTarget instance;
    private Context context;
    private BitmapDrawable drawable;
    private int drawTop;
    private int scaledHeight;

    /**
     * Creates the shared instance lazily on the first call, and every later call returns that same
     * object.
     */
    public static WatermarkTarget getInstance() {
        if (instance == null) {
            instance = new WatermarkTarget();
        }
        return instance;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        if (bitmap != null) {
            this.drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    public int getDrawTop() {
        return this.drawTop;
    }

    /**
     * Scales the drawable's intrinsic height to the given width through DensityUtil and caches the
     * result for drawWatermark. With no bitmap loaded it returns 0 and leaves the cached value
     * unchanged.
     */
    public int computeScaledHeight(int width) {
        if (this.drawable == null) {
            return 0;
        }
        this.scaledHeight = DensityUtil.scaleHeight(width, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
        return this.scaledHeight;
    }

    public int getScaledHeight() {
        return this.scaledHeight;
    }

    public void drawWatermark(Canvas canvas, int left, int right, int bottom) {
        if (this.drawable != null) {
            // Anchors the image to the bottom. With bottom 1000 and scaledHeight 120 it spans 880
            // to 1000 and is stretched horizontally from left to right; getDrawTop later reports
            // the 880.
            this.drawTop = bottom - this.scaledHeight;
            this.drawable.setBounds(left, this.drawTop, right, bottom);
            this.drawable.draw(canvas);
        }
    }
}
