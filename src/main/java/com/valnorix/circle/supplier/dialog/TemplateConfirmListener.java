/*
 * Confirm button handler for TemplateWheelDialog: it maps the wheel's highlighted index to the
 * template at the same position, passes that template to the dialog's listener and closes the
 * dialog.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;

import com.valnorix.circle.supplier.model.ProxyTemplateModel;
import com.valnorix.circle.views.WheelView;

class TemplateConfirmListener implements View.OnClickListener{

    final TemplateWheelDialog dialog;
    final WheelView wheel;

    TemplateConfirmListener(TemplateWheelDialog owner, WheelView wheelView){
        dialog = owner;
        wheel = wheelView;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click does nothing and the dialog stays open.
        if (dialog.listener != null) {
            ProxyTemplateModel.Data.ProxyPriceTemplate item = dialog.templates.get(wheel.getSeletedIndex());
            dialog.listener.onSelected(item);
            dialog.dismiss();
        }
    }
}
