/*
 * Writes each integer produced by GoodsSaleAdapter.animateOptions into the pixel height of the
 * row's options layout, so the layout grows or shrinks frame by frame.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;
import android.widget.RelativeLayout;

class AdapterHeightAnimatorListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final GoodsSaleAdapter adapter;
    final View view;

    AdapterHeightAnimatorListener(GoodsSaleAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        int h = (Integer)animation.getAnimatedValue();
        // The cast requires the view's parent to be a RelativeLayout; params of any other layout
        // type throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = h;
        view.setLayoutParams(params);
    }
    
}
