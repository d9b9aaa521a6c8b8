/*
 * EditText that uses the shared FontManager typeface when one is loaded, turns null text into an
 * empty string, and moves the cursor to the end of the text on every focus change.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valnorix.circle.util.FontManager;

public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomEditText(Context context) {
		super(context);
		applyFont();
	}

	private void applyFont() {
		if (FontManager.typeface != null) {
			setTypeface(FontManager.typeface);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Runs whether focus was gained or lost, putting the cursor after the last character.
		Selection.setSelection(getText(), getText().length());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes the empty string, so getText never holds null content after a
		// setText(null).
		if (text == null) {
			text = "";
		}
		super.setText(text, type);
	}
}
