/*
 * Delivers one upload fraction to its ProgressStream's listener on the main thread; the stream
 * must hold a listener, as it is not null-tested.
 */
package com.valnorix.circle.api;

class ProgressForwarder implements Runnable {
    final ApiClient.ProgressStream owner;
    final float progress;

    ProgressForwarder(ApiClient.ProgressStream owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.listener.onUploadProgress(progress);
    }
}
