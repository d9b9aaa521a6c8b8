/*
 * Makes the WAP environment list single-select: tapping an unselected row clears every item's
 * flag, selects the tapped item, refreshes the adapter, and stores and saves its url as
 * ChangeWapEnv's current environment.
 */
package com.valnorix.circle.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class WapEnvClickListener implements AdapterView.OnItemClickListener {

    final ChangeWapEnv env;

    WapEnvClickListener(ChangeWapEnv env) {
        this.env = env;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the row's tag; a tap on the selected row is ignored.
        ChangeWapEnv.UrlItem item = (ChangeWapEnv.UrlItem) view.getTag();
        if (!item.selected) {
            Iterator iterator = env.adapter.items.iterator();
            while (iterator.hasNext()) {
                ((ChangeWapEnv.UrlItem) iterator.next()).selected = false;
            }

            item.selected = true;
            env.adapter.notifyDataSetChanged();
            env.currentEnv = item.url;
            env.saveEnv();
        }
    }

}
