/*
 * Delivers FileDownloadListener progress on the main thread, turning the byte counts into a
 * fraction there; 2500 of 10000 gives 0.25.
 */
package com.valnorix.circle.api;

class ProgressNotifier implements Runnable {
    final FileDownloadListener owner;
    final long rcvdSize;
    final long totalSize;

    ProgressNotifier(FileDownloadListener owner, long rcvdSize, long totalSize) {
        this.owner = owner;
        this.rcvdSize = rcvdSize;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onDownloadProgress(1.0f * rcvdSize / totalSize);
        }
    }
}
