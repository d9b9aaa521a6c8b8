/*
 * Linear layout that reads a height change at constant width as the soft keyboard opening or
 * closing, and broadcasts the change to every registered listener. The listener list is static, so
 * it is shared by all instances, and every registered listener hears events from any of them until
 * it is removed.
 */
package com.valnorix.circle.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valnorix.circle.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class KeybroadChangedLayout extends LinearLayout {

    public interface KeybroadListener{
        public void onOpenKeybroad(int height);
        public void onHideKeybroad(int height);
    }

    /**
     * Holds strong references; a listener stays registered until removeListener is called for it.
     */
    static List<KeybroadListener> listeners=new ArrayList<KeybroadListener>();

    private KeybroadListener keyboardListener=new KeybroadListenerRelay(this);

    public KeybroadChangedLayout(Context context) {
        super(context);
    }

    public KeybroadChangedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeybroadChangedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void addListener(KeybroadListener listener){
        if (listener!=null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public static void removeListener(KeybroadListener listener){
        if (listener!=null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.logDebug("KeybroadChangedLayout","onSizeChanged"+w+" "+h+" "+oldw+" "+oldh);

        // Width changes are ignored, and so is an oldh of 0 on first layout. Example: a height
        // change from 1800 to 1100 reports onOpenKeybroad(700), and 1100 back to 1800 reports
        // onHideKeybroad(700); an unchanged height at the same width reports onHideKeybroad(0).
        if (w==oldw){
            final int change=oldh-h;
            if (oldh!=0){
                if (h<oldh) {
                    keyboardListener.onOpenKeybroad(change);
                }else{
                    keyboardListener.onHideKeybroad(h-oldh);
                }
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
