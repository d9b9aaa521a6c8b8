/*
 * Passes one throttled download fraction from ApiResponseCallback to its callback on the main
 * thread, skipping a null callback.
 */
package com.valnorix.circle.api;

class ProgressDispatch implements Runnable {
    final ApiResponseCallback owner;
    final float progress;

    ProgressDispatch(ApiResponseCallback owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onDownloadProgress(progress);
        }
    }
}
