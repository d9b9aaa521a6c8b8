/*
 * Adds a clear button to the right of the edit text. init picks and sizes the icon, registers a
 * DeletableEditTextWatcher on this view and sets the first state. onFocusChanged and the
 * package-visible updateDeleteIcon swap the right drawable in and out. onTouchEvent clears the
 * text when a release lands in the icon's column.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnorix.circle.R;

/**
 * 右侧带清除按钮的输入框：有焦点且有内容时显示清除图标，点击图标清空内容。
 * 图标取布局里的 drawableRight，没有时用 R.drawable.edit_delete_icon。
 */
public class DeletableEditText extends CustomEditText {

	private Drawable deleteIcon;

	public DeletableEditText(Context context) {
		super(context);
		init();
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		deleteIcon = getCompoundDrawables()[2];
		if (deleteIcon == null) {
			deleteIcon = getResources().getDrawable(R.drawable.edit_delete_icon);
		}
		// Bounds are required because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws with the drawable's current bounds.
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
		addTextChangedListener(new DeletableEditTextWatcher(this));
		updateDeleteIcon();
	}

	/**
	 * 有焦点且有内容时显示清除图标
	 */
	void updateDeleteIcon() {
		if (deleteIcon == null) {
			return;
		}
		boolean visible = isFocused() && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept and only the right slot changes. The icon is
		// removed while hidden, so the null check on slot 2 in onTouchEvent doubles as a
		// visibility check.
		setCompoundDrawables(drawables[0], drawables[1], visible ? deleteIcon : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Horizontal hit test only. Width 600, padding right 20 and an icon 40 wide give
			// iconLeft 540, so any release at x ≥ 540 clears the text, whatever y is. Returning
			// true consumes the event.
			int iconLeft = getWidth() - getPaddingRight() - deleteIcon.getBounds().width();
			if (event.getX() >= iconLeft) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
