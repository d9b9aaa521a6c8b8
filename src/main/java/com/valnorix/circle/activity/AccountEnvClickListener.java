/*
 * Makes the account environment list single-select: a tap on an unselected row clears every
 * option's flag, marks the tapped one, redraws the list, then stores its url as the current value
 * and saves it.
 */
package com.valnorix.circle.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class AccountEnvClickListener implements AdapterView.OnItemClickListener {

    final ChangeAccountEnv env;

    AccountEnvClickListener(ChangeAccountEnv env) {
        this.env = env;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's view carries its option as the tag, so the position argument is not needed.
        // Tapping the row that is already selected does nothing.
        ChangeAccountEnv.AccountEnvOption option = (ChangeAccountEnv.AccountEnvOption) view.getTag();
        if (!option.selected) {
            Iterator iterator = env.adapter.options.iterator();
            while (iterator.hasNext()) {
                ((ChangeAccountEnv.AccountEnvOption) iterator.next()).selected = false;
            }

            option.selected = true;
            env.adapter.notifyDataSetChanged();
            env.currentValue = option.url;
            env.saveValue();
        }
    }

}
