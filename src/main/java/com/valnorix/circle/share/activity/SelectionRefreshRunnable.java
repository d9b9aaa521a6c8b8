/*
 * Redraws the image grid after its paths change and shows the selection as selected over maximum.
 * For example, 3 chosen of 9 reads 3/9.
 */
package com.valnorix.circle.share.activity;

class SelectionRefreshRunnable implements Runnable {
    final ShareResponseCallback callback;

    SelectionRefreshRunnable(ShareResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.imageGrid.getAdapter().notifyDataSetChanged();
        callback.activity.imgCountView.setText(callback.activity.imageGrid.getSelectedCount() + "/"
                + callback.activity.maxImageCount);
    }
}
