/*
 * Lets the user pick one price template on a WheelView in a full-width dialog pinned to the
 * bottom. The constructor builds the titles in the same order as the templates and finds the
 * starting position. onCreate lays out the window, fills the wheel and attaches
 * TemplateConfirmListener. That listener looks up the template by the wheel's index, so titles and
 * templates must share positions.
 */
package com.valnorix.circle.supplier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;
import com.valnorix.circle.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TemplateWheelDialog extends Dialog {
    private List<String> itemNames = new ArrayList<String>();
    /**
     * Package-visible so the confirm listener can index it with the wheel position.
     */
    List<ProxyTemplateModel.Data.ProxyPriceTemplate> templates;
    private int selectedIndex;
    TemplateSelectListener listener;

    public interface TemplateSelectListener {
        void onSelected(ProxyTemplateModel.Data.ProxyPriceTemplate selectedItem);
    }

    public TemplateWheelDialog(Context context, List<ProxyTemplateModel.Data.ProxyPriceTemplate> items, ProxyTemplateModel.Data.ProxyPriceTemplate selectedItem, TemplateSelectListener listener){
        super(context, R.style.Theme_animation);

        this.templates = items;
        for (ProxyTemplateModel.Data.ProxyPriceTemplate item : items) {
            // Matches when the preselected id ends with this template's id, and the last match
            // wins: ids "12" and "A12" checked against "A12" give index 1. With no match or no
            // preselection the wheel starts at 0.
            if (selectedItem != null && selectedItem.templateId.endsWith(item.templateId)) {
                selectedIndex = itemNames.size();
            }
            itemNames.add(item.title);
        }
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_freight_dialog_layout);
        Window window = getWindow();
        // Uses the same style for the window animation as for the dialog theme.
        window.setWindowAnimations(R.style.Theme_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the dialog to the bottom of the screen at full width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        WheelView wheelView = (WheelView) findViewById(R.id.wheelView);
        wheelView.setOffset(1);
        wheelView.setItems(itemNames);
        wheelView.setSeletion(selectedIndex);
        findViewById(R.id.ensure).setOnClickListener(new TemplateConfirmListener(this,wheelView));
    }


}
