/*
 * Serves both the mob and dooota lists of the same ChangeApiEnv screen as one listener. It finds
 * which list was tapped by comparing the parent view, makes the tapped row the only selected
 * option in that list's adapter, and records its url in the matching current value.
 */
package com.valnorix.circle.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class ApiEnvClickListener implements AdapterView.OnItemClickListener {

    final ChangeApiEnv env;

    ApiEnvClickListener(ChangeApiEnv env) {
        this.env = env;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChangeApiEnv.ApiEnvOption option = (ChangeApiEnv.ApiEnvOption) view.getTag();
        if (!option.selected) {
            // Identity comparison picks the list; the other list's selection is left as it was.
            if (parent == env.mobListView) {
                Iterator iterator = env.mobAdapter.options.iterator();
                while (iterator.hasNext()) {
                    ((ChangeApiEnv.ApiEnvOption) iterator.next()).selected = false;
                }

                option.selected = true;
                env.mobAdapter.notifyDataSetChanged();
                env.mobCurrentValue = option.url;
            } else if (parent == env.doootaListView) {
                Iterator iterator = env.doootaAdapter.options.iterator();
                while (iterator.hasNext()) {
                    ((ChangeApiEnv.ApiEnvOption) iterator.next()).selected = false;
                }

                option.selected = true;
                env.doootaAdapter.notifyDataSetChanged();
                env.doootaCurrentValue = option.url;
            }

            // Saves both current values after either list changes. If the parent matched neither
            // list, nothing is updated, but saveValues still runs.
            env.saveValues();
        }
    }

}
