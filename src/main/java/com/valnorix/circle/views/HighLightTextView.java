/*
 * Colours every occurrence of a keyword in the text. The XML constructor reads highLightText and
 * highLightTextColor, whose default is the current text colour, and applies highlight once to the
 * text from the layout. Text set later through setText has no highlighting unless highlight is
 * called again.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.valnorix.circle.R;

/**
 * 把文字中的关键字高亮显示的 TextView
 */
public class HighLightTextView extends CustomTextView {

	public HighLightTextView(Context context) {
		super(context);
	}

	public HighLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HighLightTextView);
		String key = ta.getString(R.styleable.HighLightTextView_highLightText);
		int color = ta.getColor(R.styleable.HighLightTextView_highLightTextColor, getCurrentTextColor());
		ta.recycle();
		CharSequence text = getText();
		if (!TextUtils.isEmpty(key) && text != null && text.toString().contains(key)) {
			highlight(text.toString(), key, color);
		}
	}

	/**
	 * 显示 text，其中每一处 key 用 color 显示
	 */
	public void highlight(String text, String key, int color) {
		if (text == null) {
			return;
		}
		SpannableString span = new SpannableString(text);
		if (!TextUtils.isEmpty(key)) {
			int index = text.indexOf(key);
			while (index >= 0) {
				span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after each match, so matches never overlap: key "aa" in "aaa"
				// marks only the first two characters.
				index = text.indexOf(key, index + key.length());
			}
		}
		setText(span);
	}
}
