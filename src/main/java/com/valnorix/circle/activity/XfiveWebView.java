/*
 * Web view subclass that adds two behaviours. When debug logging is enabled, every child draw
 * overlays diagnostic text: the package and process id, whether the X5 core or the system core is
 * in use along with its version numbers, and the device maker and model. When the X5 extension is
 * present, each touch lets the parent intercept only while the page is scrolled to the very top. A
 * containing gesture can then act at scroll position 0, and the page keeps its own scrolling
 * everywhere else.
 */
package com.valnorix.circle.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.circle.util.LogUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public class XfiveWebView extends WebView{

    public XfiveWebView(Context context) {
        super(context);
    }

    public XfiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XfiveWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
   protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (LogUtil.debugEnabled) {
            // save and restore return the canvas to its prior state for the rest of the draw pass.
            canvas.save();
            Paint paint = new Paint();
            // Half-transparent red text, drawn in rows 50 px apart from y 50 down to y 200.
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            canvas.drawText(getContext().getPackageName() + "-pid:"
                    + android.os.Process.myPid(), 10, 50, paint);
            if (getX5WebViewExtension() != null) { //x5
                canvas.drawText("TBS sdk version:"
                        + WebView.getTbsSDKVersion(getContext()), 10, 100, paint);
                canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(getContext()), 10, 150,
                        paint);
            } else { //系统
                canvas.drawText("Sys Core", 10, 100, paint);
            }
            canvas.drawText(Build.MANUFACTURER + "-" + Build.MODEL, 10, 200, paint);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getX5WebViewExtension() != null) {
            if (getWebScrollY() == 0)
                getParent().requestDisallowInterceptTouchEvent(false);
            else
                getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
