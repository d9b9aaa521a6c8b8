/*
 * Scrolls the chat list to the static pendingScrollPos, then resets that value to -1.
 */
package com.valnorix.circle.weiquan.fragment;

class RestoreSelectionRunnable implements Runnable {
    final CircleListFragment listFragment;

    RestoreSelectionRunnable(CircleListFragment outer) {
        listFragment = outer;
    }

    @Override
    public void run() {
        listFragment.chatList.setSelection(CircleListFragment.pendingScrollPos);
        CircleListFragment.pendingScrollPos = -1;
    }
}
