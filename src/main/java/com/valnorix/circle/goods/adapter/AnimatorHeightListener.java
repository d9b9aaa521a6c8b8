/*
 * Animation update listener that writes each integer frame value into one view's height, so a
 * value animator can grow or shrink that view step by step.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;
import android.widget.RelativeLayout;

class AnimatorHeightListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener{
    final GoodsSaleAdapter owner;
    final View view;

    AnimatorHeightListener(GoodsSaleAdapter owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator paramb)
    {
        int i = ((Integer)paramb.getAnimatedValue()).intValue();
        // The cast requires the view's parent to be a RelativeLayout; any other layout params type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.view.getLayoutParams();
        localLayoutParams.height = i;
        this.view.setLayoutParams(localLayoutParams);
    }
}
