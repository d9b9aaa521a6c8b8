/*
 * Passes debounced clicks on btn_confrim to FilterPopupWindow.click, which only dismisses the
 * popup without reading the entered ranges.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfirmClickListener extends DebouncingOnClickListener {
    final FilterPopupWindow$$ViewBinder binder;

    final FilterPopupWindow window;

    ConfirmClickListener(FilterPopupWindow$$ViewBinder binder, FilterPopupWindow window) {
        this.binder = binder;
        this.window = window;
    }

    @Override
    public void doClick(View view) {
        window.click(view);
    }

}
