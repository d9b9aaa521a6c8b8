/*
 * RadioButton that uses the shared FontManager typeface when one is loaded; the font is applied
 * only in the constructors, not after a text appearance change.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.valnorix.circle.util.FontManager;

public class CustomRadioButton extends RadioButton {

	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomRadioButton(Context context) {
		super(context);
		applyFont();
	}

	private void applyFont() {
		if (FontManager.typeface != null) {
			setTypeface(FontManager.typeface);
		}
	}

}
