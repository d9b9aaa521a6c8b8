/*
 * ProgressBar that, in every constructor, swaps in an animation resource as its indeterminate
 * drawable and starts it right away, so the view is animating as soon as it exists.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.valnorix.circle.R;

/**
 * 页面加载等待View
 */
public class CustomPageLoading extends ProgressBar {

	public CustomPageLoading(Context context) {
		super(context);
		startLoadingAnimation(context);
	}

	public CustomPageLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		startLoadingAnimation(context);
	}

	public CustomPageLoading(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		startLoadingAnimation(context);
	}

	@SuppressWarnings("deprecation")
	private void startLoadingAnimation(Context context) {
		setIndeterminateDrawable(context.getResources().getDrawable(
				R.anim.diy_progress_bar));
		// The resource must inflate to an AnimationDrawable; any other drawable type makes this
		// cast throw a ClassCastException.
		AnimationDrawable mLoadingAnimation = (AnimationDrawable) getIndeterminateDrawable();
		mLoadingAnimation.start();
	}

}
