/*
 * Opens the tapped conversation in RecentChatFragment, storing it as selectedConversation first.
 */
package com.valnorix.circle.im.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final RecentChatFragment fragment;

    ItemClickListener(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions from getCount() upward belong to the list's footer, so a tap on the load-more
        // footer opens nothing.
        if (fragment.chatAdapter.getCount() > position) {
            fragment.selectedConversation = fragment.chatAdapter.getItemAt(position);
            fragment.openChat(fragment.selectedConversation);
        }
    }
}
