/*
 * Makes the fast-pay environment list single-select: a tap on an unselected row clears all option
 * flags, marks that row, refreshes the adapter, and stores and saves the row's url as the current
 * value.
 */
package com.valnorix.circle.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class FastPayEnvClickListener implements AdapterView.OnItemClickListener {

    final ChangeFastPayEnv env;

    FastPayEnvClickListener(ChangeFastPayEnv env) {
        this.env = env;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The option comes from the row view's tag. A tap on the already selected row is ignored,
        // so a row cannot be deselected here.
        ChangeFastPayEnv.FastPayEnvOption option = (ChangeFastPayEnv.FastPayEnvOption) view.getTag();
        if (!option.selected) {
            Iterator iterator = env.adapter.options.iterator();
            while (iterator.hasNext()) {
                ((ChangeFastPayEnv.FastPayEnvOption) iterator.next()).selected = false;
            }

            option.selected = true;
            env.adapter.notifyDataSetChanged();
            env.currentValue = option.url;
            env.saveValue();
        }
    }

}
