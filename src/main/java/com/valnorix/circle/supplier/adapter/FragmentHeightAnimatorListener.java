/*
 * Writes each integer from OffShelfAdapter's options animation into the view's layout height,
 * resizing the view on every animation frame.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;
import android.view.ViewGroup;

class FragmentHeightAnimatorListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final OffShelfAdapter fragment;
    final View view;

    FragmentHeightAnimatorListener(OffShelfAdapter fragment, View v) {
        this.fragment = fragment;
        this.view = v;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        int h = (Integer)animation.getAnimatedValue();
        // Uses the base ViewGroup.LayoutParams without a cast, so this works whatever layout the
        // view's parent is.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = h;
        view.setLayoutParams(params);
    }
    
}
