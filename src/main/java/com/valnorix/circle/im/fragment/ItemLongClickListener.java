/*
 * Records the long-pressed conversation as selectedConversation for the context menu actions, but
 * only on a list tagged "im" as createContentView sets.
 */
package com.valnorix.circle.im.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecentChatFragment fragment;

    ItemLongClickListener(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (fragment.chatAdapter.getCount() >= position && parent.getTag().equals("im")) {
            fragment.selectedConversation = fragment.chatAdapter.getItemAt(position);
        }
        // Returning false leaves the long press unconsumed, so the list's context menu still
        // opens.
        return false;
    }
}
