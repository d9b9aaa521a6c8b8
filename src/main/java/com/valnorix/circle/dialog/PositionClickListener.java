/*
 * Click handler that forwards a tap to the builder's third listener, passing the owning dialog and
 * the fixed code -3. It does nothing when that listener is null.
 */
package com.valnorix.circle.dialog;

import android.view.View;

class PositionClickListener implements View.OnClickListener {


    final MessageBoxDialog.MessageBoxBuilder holder;
    final MessageBoxDialog owner;

    PositionClickListener(MessageBoxDialog.MessageBoxBuilder holder, MessageBoxDialog owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (holder.thirdListener != null) {
            holder.thirdListener.onClick(owner, -3);
        }
    }
}
