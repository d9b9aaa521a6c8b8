/*
 * Passes every check change of cb_all to FilterPopupWindow.checked. That method ignores unchecks;
 * otherwise it unchecks both range boxes and disables every range input.
 */
package com.valnorix.circle.supplier.dialog;

import android.widget.CompoundButton;

class AllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FilterPopupWindow$$ViewBinder binder;

    final FilterPopupWindow window;

    AllCheckedListener(FilterPopupWindow$$ViewBinder binder, FilterPopupWindow window) {
        this.binder = binder;
        this.window = window;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        window.checked(button, isChecked);
    }

}
