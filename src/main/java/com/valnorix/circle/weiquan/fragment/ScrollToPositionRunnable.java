/*
 * Posted by ListLoadCallback after a successful send, so the selection is applied after the
 * adapter update.
 */
package com.valnorix.circle.weiquan.fragment;

class ScrollToPositionRunnable implements Runnable {
    final ListLoadCallback outer;
    final int position;

    ScrollToPositionRunnable(ListLoadCallback o, final int pos) {
        outer = o;
        position = pos;
    }

    @Override
    public void run() {
        outer.listFragment.chatList.setSelection(position);
    }
}
