/*
 * Handles a click in the popup's right-hand list: it moves the child highlight to the clicked row,
 * redraws, and reports the click to the popup's select listener.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ChildItemClickListener implements AdapterView.OnItemClickListener {

    final CascadePopup owner;

    ChildItemClickListener(CascadePopup owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.childAdapter.setSelectedIndex(position);
        owner.childAdapter.notifyDataSetChanged();
        // Passes the selected parent's index as position, while view and id come from the clicked
        // child.
        owner.selectListener.onItemSelected((ListView) parent, view, owner.selectedParent, id);
    }
}
