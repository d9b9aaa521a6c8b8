/*
 * Button that uses the shared FontManager typeface when one is loaded, both at construction and
 * again after setTextAppearance, since a text appearance can replace the typeface.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.valnorix.circle.util.FontManager;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public CustomButton(Context context, AttributeSet attrs) {
		// Passes the platform button style so the view keeps the standard button look, and routes
		// through the three-argument constructor so the font is applied once.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CustomButton(Context context) {
		this(context, null);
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
