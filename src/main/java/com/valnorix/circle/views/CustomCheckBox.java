/*
 * CheckBox that uses the shared FontManager typeface when one is loaded, at construction and again
 * after each setTextAppearance, since a text appearance can replace the typeface.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.valnorix.circle.util.FontManager;

public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomCheckBox(Context context) {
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
}
