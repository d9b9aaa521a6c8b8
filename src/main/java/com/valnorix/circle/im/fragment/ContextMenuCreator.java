/*
 * Builds the conversation list's context menu with a header and two items in group 1.
 * RecentChatFragment.onContextItemSelected maps their ids, 1 and 2, to deleting and opening the
 * selected conversation.
 */
package com.valnorix.circle.im.fragment;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuCreator implements View.OnCreateContextMenuListener {
    final RecentChatFragment fragment;

    ContextMenuCreator(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("操作选项");
        menu.add(1, 1, 0, "删除对话");
        menu.add(1, 2, 0, "查看对话");
    }
}
