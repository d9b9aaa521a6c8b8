/*
 * Clears the list fragment's popupShown flag when the popup closes, which lets ListLoadCallback
 * follow new messages to the bottom again.
 */
package com.valnorix.circle.weiquan.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CircleListFragment.ToolPopupHandler holder;


    PopupDismissListener(CircleListFragment.ToolPopupHandler popupHandler) {
        holder = popupHandler;
    }

    @Override
    public void onDismiss() {
        holder.listFragment.popupShown = false;
    }
}
