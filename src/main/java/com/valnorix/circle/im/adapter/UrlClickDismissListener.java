/*
 * PopupWindow dismiss hook bound to one IMTextView: every dismissal, whatever triggered it, calls
 * setUrlCanClick(true) on that view.
 */
package com.valnorix.circle.im.adapter;

import android.widget.PopupWindow;

import com.valnorix.circle.im.adapter.ChatAdapter.MessageLongClickListener;
import com.valnorix.circle.im.views.IMTextView;

//弹窗关闭后恢复链接可点击
class UrlClickDismissListener implements PopupWindow.OnDismissListener {
    final MessageLongClickListener holder;
    final IMTextView textView;

    UrlClickDismissListener(MessageLongClickListener holder, IMTextView textView) {
        this.holder = holder;
        this.textView = textView;
    }

    @Override
    public void onDismiss() {
        textView.setUrlCanClick(true);
    }
}
