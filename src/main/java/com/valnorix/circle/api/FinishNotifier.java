/*
 * Ends a file download on the main thread: status 200 passes the saved file to onSuccess, and any
 * other status, including -1 for no response, calls onFailure with no body or message.
 */
package com.valnorix.circle.api;

import java.io.File;

class FinishNotifier implements Runnable {
    final FileDownloadListener owner;
    final int status;
    final File result;

    FinishNotifier(FileDownloadListener owner, int status, File result) {
        this.owner = owner;
        this.status = status;
        this.result = result;
    }

    @Override
    public void run() {
        if (status == 200) {
            if (owner.callback != null) {
                owner.callback.onSuccess(result);
            }
        } else {
            if (owner.callback != null) {
                owner.callback.onFailure(status, null, null);
            }
        }
    }
}
