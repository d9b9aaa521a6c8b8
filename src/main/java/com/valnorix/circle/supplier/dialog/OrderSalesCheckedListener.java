/*
 * Passes check changes of cb_order_sales to FilterPopupWindow.checked. On a check, that method
 * unchecks cb_all and cb_proxy_count and enables only the two sale inputs.
 */
package com.valnorix.circle.supplier.dialog;

import android.widget.CompoundButton;

class OrderSalesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FilterPopupWindow$$ViewBinder binder;

    final FilterPopupWindow window;

    OrderSalesCheckedListener(FilterPopupWindow$$ViewBinder binder, FilterPopupWindow window) {
        this.binder = binder;
        this.window = window;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        window.checked(button, isChecked);
    }

}
