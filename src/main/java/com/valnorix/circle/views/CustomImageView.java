/*
 * Adds no behaviour of its own. The three constructors only forward to ImageView, so the view can
 * be inflated from XML with or without a style.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片列表里用的 ImageView（Picasso 的加载目标）
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
