/*
 * Ends the album-list show animation by marking the list shown and no longer animating, then
 * turning the title arrow up. Start and repeat do nothing, so both flags keep their earlier values
 * until the animation finishes.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.valnorix.circle.R;

/**
 * 展开相册列表动画
 */
class PanelShowAnimationListener implements Animation.AnimationListener {
	final PhotoActivity activity;

	/**
	 * 展开相册列表动画
	 */
	PanelShowAnimationListener(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Until this runs, isListShown is still false, and PanelToggleListener ignores clicks
		// because isAnimating is set.
		activity.isListShown = true;
		activity.isAnimating = false;
		// 更改边框箭头方向
		Drawable arrowUp = activity.getResources().getDrawable(R.drawable.photo_ico_up);
		arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
		activity.titleView.setCompoundDrawables(null, null, arrowUp, null);
	}
}
