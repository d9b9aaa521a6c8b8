/*
 * An ImageView whose measured height follows its width by the ratio ratioHeight / ratioWidth.
 * setRatio stores a pure proportion. setSize and setImageSize store pixel dimensions, and hasSize
 * lets that pixel width serve as the preferred width. Every setter calls requestLayout so the next
 * measure pass picks up the new values. Until both values are positive, the view measures exactly
 * like a plain ImageView.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定宽高比显示的 ImageView：高度 = 宽度 * h / w
 */
public class KeepScaleImageView extends ImageView {

	private int ratioWidth;
	private int ratioHeight;
	/** setSize / setImageSize 给出的是像素尺寸，宽度不受约束时就用这个宽度 */
	private boolean hasSize;

	public KeepScaleImageView(Context context) {
		super(context);
	}

	public KeepScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeepScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRatio(int width, int height) {
		this.ratioWidth = width;
		this.ratioHeight = height;
		this.hasSize = false;
		requestLayout();
	}

	/**
	 * 预设图片宽高（像素），图片加载前按这个比例占位
	 */
	public void setImageSize(int width, int height) {
		setSize(width, height);
	}

	public void setSize(int width, int height) {
		this.ratioWidth = width;
		this.ratioHeight = height;
		this.hasSize = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratioWidth <= 0 || ratioHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if (mode == MeasureSpec.EXACTLY) {
			width = size;
		} else if (hasSize) {
			// AT_MOST caps the preset pixel width at the space offered. UNSPECIFIED takes the
			// preset width as it is.
			width = mode == MeasureSpec.AT_MOST ? Math.min(ratioWidth, size) : ratioWidth;
		} else if (mode == MeasureSpec.AT_MOST) {
			width = size;
		} else {
			// With an unconstrained width and only a ratio, there is no width to start from, so
			// ImageView's own measured width is used and only the height is replaced.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = getMeasuredWidth();
		}
		// The multiplication is done in long so a large width times ratioHeight cannot overflow
		// int; for example, width 1080 with ratio 4:3 gives 1080 * 3 / 4 = 810.
		int height = (int) ((long) width * ratioHeight / ratioWidth);
		setMeasuredDimension(width, height);
	}
}
