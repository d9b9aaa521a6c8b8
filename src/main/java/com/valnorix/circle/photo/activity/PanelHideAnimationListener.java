/*
 * Ends the album-list hide animation. It clears isListShown and isAnimating, hides both the list
 * and its outer layout, and switches the title arrow back to down. Start and repeat do nothing, so
 * all state changes wait for the end.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.valnorix.circle.R;

/**
 * 隐藏相册列表动画
 */
class PanelHideAnimationListener implements Animation.AnimationListener {
	final PhotoActivity activity;

	/**
	 * 隐藏相册列表动画
	 */
	PanelHideAnimationListener(PhotoActivity activity) {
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
		// Clearing isAnimating lets PanelToggleListener, PanelTouchListener and
		// FolderItemClickListener act on the panel again; each of them skips toggling or hiding
		// while it is set.
		activity.isListShown = false;
		activity.isAnimating = false;
		activity.listLayout.setVisibility(View.GONE); // 外层的view也要关闭
		activity.albumListView.setVisibility(View.GONE);
		// 更改边框箭头方向
		Drawable arrowDown = activity.getResources().getDrawable(R.drawable.photo_ico_down);
		// The arrow gets its minimum size as bounds, because setCompoundDrawables uses the bounds
		// already on the drawable.
		arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
		activity.titleView.setCompoundDrawables(null, null, arrowDown, null);
	}
}
