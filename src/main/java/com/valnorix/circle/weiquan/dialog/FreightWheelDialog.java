/*
 * Bottom sheet that lists freight template names on a WheelView, starting on the template the
 * caller passes as selected. On confirm it hands the GoodsFreight at the wheel's index back to the
 * listener. The constructor builds itemNames in the same order as items, so a wheel index is also
 * an index into items; onCreate then sets up the window and the wheel.
 */
package com.valnorix.circle.weiquan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;
import com.valnorix.circle.views.WheelView;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse.GoodsFreight;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a wheel of freight templates (same sheet as supplier's WheelPickerDialog,
 * over the circle goods' GoodsFreight). The confirm button hands the template under the wheel to
 * the listener and closes the sheet.
 */
public class FreightWheelDialog extends Dialog {
    /**
     * Kept parallel to items: position n holds the name of items.get(n).
     */
    private List<String> itemNames = new ArrayList<String>();
    private List<GoodsFreight> items;
    /**
     * Stays 0 unless a template id matches.
     */
    private int selectedIndex;
    private OnFreightSelectedListener listener;

    public interface OnFreightSelectedListener {
        void onItemSelected(GoodsFreight freight);
    }

    /**
     * items must not be null, since the loop below iterates it.
     */
    public FreightWheelDialog(Activity activity, List<GoodsFreight> items, GoodsFreight selected,
                              OnFreightSelectedListener listener) {
        super(activity, R.style.Theme_animation);
        this.items = items;
        for (GoodsFreight item : items) {
            // Starts on the current template; the first row when none matches.
            if (selected != null && selected.templateId != null && selected.templateId.equals(item.templateId)) {
                // Taken before the add, so it equals the index of this item; e.g. a match on the
                // third template gives 2. With several matches the last one wins.
                selectedIndex = itemNames.size();
            }
            itemNames.add(item.templateName);
        }
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_freight_dialog_layout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.Theme_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pinned to the bottom edge at full screen width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final WheelView wheelView = (WheelView) findViewById(R.id.wheelView);
        wheelView.setOffset(1);
        wheelView.setItems(itemNames);
        wheelView.setSeletion(selectedIndex);
        findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = wheelView.getSeletedIndex();
                // An index out of range, as with an empty list, closes the sheet without calling
                // the listener.
                if (listener != null && index >= 0 && index < items.size()) {
                    listener.onItemSelected(items.get(index));
                }
                dismiss();
            }
        });
    }
}
