/*
 * A settings row that reads a title, a tips text and an icon from its own XML attributes and
 * forwards them to the OptionsItemView setters. The tips are also cached so getTips returns the
 * text last set. Only the attribute constructor exists, so instances come from inflation or an
 * explicit AttributeSet.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valnorix.circle.R;

/**
 * 设置项：左边标题（可带图标），右边提示文字。布局与 OptionsItemView 相同，提示即 OptionsItemView 的 content。
 */
public class SettingItemLayout extends OptionsItemView {

	private String tips;

	public SettingItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
		String title = ta.getString(R.styleable.SettingItemLayout_itemTitle);
		String tips = ta.getString(R.styleable.SettingItemLayout_itemTips);
		int icon = ta.getResourceId(R.styleable.SettingItemLayout_itemIcon, 0);
		ta.recycle();
		if (title != null) {
			setTitle(title);
		}
		if (tips != null) {
			setTips(tips);
		}
		// A resource id of 0 means no icon attribute was given.
		if (icon > 0) {
			setIconResource(icon);
		}
	}

	public void setTips(String tips) {
		this.tips = tips;
		setContent(tips);
	}

	public void setTips(int resId) {
		// The resource is resolved to a string so getTips also works after the id overload is
		// used.
		this.tips = getContext().getString(resId);
		setContent(resId);
	}

	public String getTips() {
		return tips;
	}
}
