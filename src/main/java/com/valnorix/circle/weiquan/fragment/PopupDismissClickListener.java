/*
 * Click handler that only dismisses the holder's popup window and leaves the message untouched.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final CircleListFragment.ToolPopupHandler holder;

    PopupDismissClickListener(CircleListFragment.ToolPopupHandler popupHandler) {
        holder = popupHandler;
    }

    @Override
    public void onClick(View view) {
        holder.popupWindow.dismiss();
    }
}
