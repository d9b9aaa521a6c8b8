package com.valnorix.circle.im.activity;

import com.valnorix.circle.views.LoadingView;

/**
 * Retry hook that replays the same four-argument ImActivity call, with the arguments captured when
 * the hook was created.
 */
class ImActivityCallback implements LoadingView.RetryListener {
    final ImActivity activity;
    final String arg0;
    final String arg1;
    final String arg2;
    final String arg3;

    ImActivityCallback(ImActivity imActivity, String str, String str2, String str3, String str4) {
        this.activity = imActivity;
        this.arg0 = str;
        this.arg1 = str2;
        this.arg2 = str3;
        this.arg3 = str4;
    }

    @Override
    public void onRetry() {
        this.activity.loadImInit(this.arg0, this.arg1, this.arg2, this.arg3);
    }
}
