package com.valnorix.circle.supplier.dialog;

import android.view.View;

import com.valnorix.circle.supplier.model.TemplateListResponse;
import com.valnorix.circle.views.WheelView;

/**
 * Sends the template under the wheel to the dialog's listener, then closes the dialog.
 */
class WheelConfirmListener implements View.OnClickListener{

    final WheelPickerDialog dialog;
    final WheelView wheel;

    WheelConfirmListener(WheelPickerDialog owner,WheelView wheelView){
        dialog = owner;
        wheel = wheelView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing and the dialog stays open.
        if (dialog.listener != null) {
            // The wheel index matches items, because itemNames was built from items in the same
            // order.
            TemplateListResponse.TemplateItem item = dialog.items.get(wheel.getSeletedIndex());
            dialog.listener.onSelected(item);
            dialog.dismiss();
        }
    }
}
