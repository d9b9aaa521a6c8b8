/*
 * LinearLayout that inflates a title bar of three CustomTextViews from a layout resource: left,
 * centre title and right. It starts with a white background, the right view hidden and an empty
 * title. The right view takes text and icon from resource ids, where -1 means none for either. The
 * left view has only click and visibility setters here.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.circle.R;

/**
 * 自定义标题栏
 */
public class CustomTitleBar extends LinearLayout {

	private CustomTextView leftView;
	private CustomTextView titleView;
	private CustomTextView rightView;

	public CustomTitleBar(Context context) {
		super(context);
		initViews();
	}

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.custom_title_bar_layout, this, true);
		// The casts require these ids in the layout to be CustomTextView instances.
		leftView = (CustomTextView) findViewById(R.id.titlebar_left_view);
		titleView = (CustomTextView) findViewById(R.id.titlebar_center_view);
		rightView = (CustomTextView) findViewById(R.id.titlebar_right_view);
		setBackgroundColor(getResources().getColor(R.color.white));
		resetTitleBar();
	}

	public void setTitle(int resid) {
		setTitle(getResources().getString(resid));
	}

	/**
	 * Always makes the title visible again, undoing an earlier setTitleVisibility(GONE) or
	 * INVISIBLE.
	 */
	public void setTitle(String text) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(text);
	}

	public void resetTitleBar() {
		setRightButton(-1, -1);
		setTitle("");
	}

	public void setLeftOnClickListener(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setRightOnClickListener(View.OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}	
	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}
	public void setLeftVisibility(int visibility) {
		leftView.setVisibility(visibility);
	}
	public void setRightVisibility(int visibility) {
		rightView.setVisibility(visibility);
	}

	public void setRightButton(int titleResid, int imageResid) {
		// With both ids -1 the right view becomes INVISIBLE, so it still takes up its space in the
		// row.
		if (titleResid == -1 && imageResid == -1) {
			rightView.setVisibility(View.INVISIBLE);
		} else {
			applyTextAndIcon(rightView, titleResid, imageResid, false);
		}
	}

	private void applyTextAndIcon(TextView textView, int titleResid,
			int imageResid, boolean leftSide) {
		textView.setVisibility(View.VISIBLE);
		// A title id of -1 clears the text rather than keeping the old text.
		textView.setText(titleResid == -1 ? "" : getResources().getText(
				titleResid));
		if (imageResid == -1) {
			textView.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(imageResid);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set here from
			// the drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// setRightButton passes false, so its icon is drawn on the right side of the text.
			boolean showLeftIcon = leftSide;
			textView.setCompoundDrawables(showLeftIcon ? drawable : null, null,
					showLeftIcon ? null : drawable, null);
		}
	}

}
