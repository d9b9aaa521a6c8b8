/*
 * Passes debounced clicks on btn_cancel to FilterPopupWindow.click. That method clears the four
 * range inputs but leaves the popup open and the check boxes unchanged.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final FilterPopupWindow$$ViewBinder binder;

    final FilterPopupWindow window;

    CancelClickListener(FilterPopupWindow$$ViewBinder binder, FilterPopupWindow window) {
        this.binder = binder;
        this.window = window;
    }

    @Override
    public void doClick(View view) {
        window.click(view);
    }

}
