/*
 * Handles a click in the popup's left-hand list by recording and highlighting that parent. It then
 * replaces the contents of parentNames, the child adapter's backing list, with that parent's
 * children.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ParentItemClickListener implements AdapterView.OnItemClickListener{
    final CascadePopup owner;
    final ListView childListView;

    ParentItemClickListener(CascadePopup owner, ListView childListView) {
        this.owner = owner;
        this.childListView = childListView;
    }

    @Override
    public void onItemClick (AdapterView <?> parent, View view, int position, long id){
        owner.selectedParent = position;
        owner.parentAdapter.setSelectedIndex(position);
        owner.parentAdapter.notifyDataSetChanged();
        owner.parentNames.clear();
        owner.parentNames.addAll(owner.childLists.get(position));
        owner.childAdapter.notifyDataSetChanged();
        // Resets the child highlight to the first row and scrolls the child list to its top for
        // the new group.
        owner.childAdapter.setSelectedIndex(0);
        childListView.setSelection(0);
    }


}
