/*
 * Turns a tap on one cell of a row-and-column grid into a flat member index for the adapter's
 * listener. Mode 0 reports it as an item click and any other mode as a long click. Nothing happens
 * when no listener is set.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
    final MemberAdapter adapter;
    final int row;
    final int column;

    MemberClickListener(MemberAdapter adapter, int row, int column) {
        this.adapter = adapter;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onClick(View view) {
        if(this.adapter.listener != null) {
            if(this.adapter.mode == 0) {
                // With 4 columns, row 1, column 2 gives index 6.
                this.adapter.listener.onItemClick(this.row * this.adapter.columnCount + this.column);
            } else {
                this.adapter.listener.onItemLongClick(this.row * this.adapter.columnCount + this.column);
            }
        }

    }
}
