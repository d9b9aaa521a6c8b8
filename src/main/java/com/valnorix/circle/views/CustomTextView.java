/*
 * Base TextView of this package: it uses the shared FontManager typeface when one is loaded, also
 * after setTextAppearance, and turns null text into an empty string. When a left or right compound
 * drawable is set, onDraw shifts the canvas so that the drawable and text are drawn as one centred
 * block. Subclasses that call super.onDraw inherit this shift.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valnorix.circle.util.FontManager;

public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomTextView(Context context) {
		super(context);
		applyFont();
	}

	private void applyFont() {
		if (FontManager.typeface != null) {
			setTypeface(FontManager.typeface);
		}
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		if (FontManager.typeface != null) {
			setTypeface(FontManager.typeface);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		// getCompoundDrawables returns left, top, right, bottom, so indexes 0 and 2 are the side
		// drawables.
		Drawable leftDrawable = drawables[0];
		Drawable rightDrawable = drawables[2];
		if (leftDrawable != null) {
			float textWidth = getPaint().measureText(getText().toString());
			int drawablePadding = getCompoundDrawablePadding();
			int drawableWidth = 0;
			drawableWidth = leftDrawable.getIntrinsicWidth();
			float bodyWidth = textWidth + drawableWidth + drawablePadding;
			// Shift is half the space left after text, drawable, gap and side padding: width 300,
			// text 100, drawable 24, gap 8 and padding 10 on each side give (300 - 132 - 20) / 2 =
			// 74.
			canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
		}
		if (rightDrawable != null) {
			float textWidth = getPaint().measureText(getText().toString());
			int drawablePadding = getCompoundDrawablePadding();
			int drawableWidth = 0;
			drawableWidth = rightDrawable.getIntrinsicWidth();
			float bodyWidth = textWidth + drawableWidth + drawablePadding;
			// Right padding is set to the width left over after the block and the left padding, so
			// the right drawable sits just after the end of the text.
			setPadding(getPaddingLeft(), getPaddingTop(), (int)(getWidth() - bodyWidth - getPaddingLeft()), getPaddingBottom());
			canvas.translate((getWidth() - bodyWidth - getPaddingLeft()) / 2, 0);
		}
		super.onDraw(canvas);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes the empty string, so getText().toString() in onDraw never sees null
		// content.
		if(text==null)text="";
		super.setText(text, type);
	}
}
