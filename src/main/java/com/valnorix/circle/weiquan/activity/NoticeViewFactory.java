/*
 * Builds each view that the notice ViewSwitcher swaps between. Each is a single-line, centred
 * CustomTextView at 16 sp in the parsed colour, with long notices cut off by an ellipsis at the
 * end.
 */
package com.valnorix.circle.weiquan.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valnorix.circle.views.CustomTextView;

class NoticeViewFactory implements ViewSwitcher.ViewFactory{
	final CircleDetailActivity activity;

	NoticeViewFactory(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public View makeView() {
		// The switcher calls this for every child it needs, so all children get the same styling.
		TextView textView = new CustomTextView(activity);
		textView.setTextColor(Color.parseColor("#ff6666"));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
}
