/*
 * Keeps a SearchResultAdapter's selection in step with a row checkbox. Checking adds the row
 * position to selectedPositions and maps it to its shop in selectedShops; unchecking removes both.
 * The adapter's listener hears of the change with the new count.
 */
package com.valnorix.circle.supplier.adapter;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearchResultAdapter adapter;

    final int position;

    ItemCheckListener(final SearchResultAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Storing the state of the checkbox
        if (checked) {
            // The set ignores duplicates, and the map check means the listener fires only when the
            // mapping actually changes. Re-checking an already selected row therefore notifies
            // nothing.
            adapter.selectedPositions.add(position);
            if (!adapter.selectedShops.keySet().contains(position)) {
                adapter.selectedShops.put(position, adapter.shops.get(position));
                if (adapter.listener != null) {
                    adapter.listener.onSelectionChanged(1, adapter.selectedPositions.size());
                }
            }
        } else {
            // The count reported is the set size after removal; for example, three selected rows
            // drop to 2.
            adapter.selectedPositions.remove(position);
            if (adapter.selectedShops.keySet().contains(position)) {
                adapter.selectedShops.remove(position);
                if (adapter.listener != null) {
                    adapter.listener.onSelectionChanged(1, adapter.selectedPositions.size());
                }
            }
        }
    }
}
