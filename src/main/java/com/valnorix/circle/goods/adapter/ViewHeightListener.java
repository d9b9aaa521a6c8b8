/*
 * Animation update listener that writes each integer frame value into one view's layout height,
 * letting a value animator expand or collapse that view in the off-shelf list.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;
import android.view.ViewGroup;

class ViewHeightListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener{
	final GoodsOffShelfAdapter adapter;
	final View view;
	
	ViewHeightListener(GoodsOffShelfAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}
	
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {
		// The animator must produce Integer values, or this cast throws.
		int value = ((Integer) animator.getAnimatedValue()).intValue();
		// The base ViewGroup.LayoutParams type works for any parent layout, since only height is
		// set.
		ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
		layoutParams.height = value;
		view.setLayoutParams(layoutParams);
	}
}
