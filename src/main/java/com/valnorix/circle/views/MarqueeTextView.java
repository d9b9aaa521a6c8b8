/*
 * Makes a text view always report focus, so TextView keeps its marquee scrolling without the view
 * actually holding focus.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;

/**
 * 记得添加 android:singleLine="true" android:ellipsize="marquee" android:marqueeRepeatLimit="marquee_forever"
 */
public class MarqueeTextView extends CustomTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ViewDebug.ExportedProperty(category = "focus")
    @Override
    public boolean isFocused() {
        return true;
    }
}
