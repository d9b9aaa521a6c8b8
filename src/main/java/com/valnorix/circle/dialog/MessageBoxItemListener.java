/*
 * Relays a list row click in a message box to the builder's itemListener, passing the row position
 * as the which value. It never dismisses the dialog, and with no listener the click does nothing.
 */
package com.valnorix.circle.dialog;

import android.view.View;
import android.widget.AdapterView;

class MessageBoxItemListener implements AdapterView.OnItemClickListener {
    final MessageBoxDialog.MessageBoxBuilder builder;
    final MessageBoxDialog dialog;

    MessageBoxItemListener(MessageBoxDialog.MessageBoxBuilder builder, MessageBoxDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.itemListener != null) {
            builder.itemListener.onClick(dialog, position);
        }
    }
}
