/*
 * Turns the A/B test option list into a toggle with at most one selection. Tapping an unselected
 * row clears all others, selects it and saves its url; tapping the selected row deselects it and
 * saves an empty value. The adapter is redrawn either way.
 */
package com.valnorix.circle.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class TabItemClickListener implements AdapterView.OnItemClickListener {

    final ChangeABTestParam param;

    TabItemClickListener(ChangeABTestParam param) {
        this.param = param;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChangeABTestParam.ABTestOption option = (ChangeABTestParam.ABTestOption) view.getTag();
        if (!option.selected) {
            Iterator iterator = param.adapter.options.iterator();
            while (iterator.hasNext()) {
                ((ChangeABTestParam.ABTestOption) iterator.next()).selected = false;
            }

            option.selected = true;
            param.adapter.notifyDataSetChanged();
            param.currentValue = option.url;
            param.saveValue();
        } else {
            option.selected = false;
            param.adapter.notifyDataSetChanged();
            // An empty current value is what gets saved when no option is selected.
            param.currentValue = "";
            param.saveValue();
        }
    }

}
