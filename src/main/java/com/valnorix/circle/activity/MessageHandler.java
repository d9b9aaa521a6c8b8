/*
 * Dispatches status codes for BaseActivity. Code 200 hides the progress bar, stops the refresh
 * view, closes the dialog and calls initData. Codes 400 and 401 do the same clean-up but reset the
 * refreshing and loading-more flags instead of loading data, and 401 also warns when no network is
 * found. Code 402 shows the progress bar, 403 shows the content view and 201 sets isLoading. Any
 * other code hides the progress bar and goes to onStateChanged and then to the activity's own
 * handleMessage.
 */
package com.valnorix.circle.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.views.CustomToast;

class MessageHandler extends Handler {

    final BaseActivity activity;

    MessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // Not every activity has a progress bar or refresh view, so each is null-checked
                // before use.
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                if (activity.refreshView != null) {
                    activity.refreshView.stopRefresh();
                }
                activity.dismissDialog();
                activity.initData();
                break;

            case 400:
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                if (activity.refreshView != null) {
                    activity.refreshView.stopRefresh();
                }
                activity.dismissDialog();
                // Unlike code 200, these codes clear both flags here.
                activity.isRefreshing = false;
                activity.isLoadingMore = false;
                break;

            case 401:
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                if (activity.refreshView != null) {
                    activity.refreshView.stopRefresh();
                }
                activity.dismissDialog();
                activity.isRefreshing = false;
                activity.isLoadingMore = false;
                String network = NetworkUtils.getNetworkType(activity.getApplicationContext());
                // An empty network type is taken as no connection, and only then is the
                // network-error toast shown; otherwise this failure shows nothing.
                if (TextUtils.isEmpty(network)) {
                    CustomToast.makeToast(activity.getApplicationContext(), activity.getString(R.string.network_error_hint), 2000).show();
                }
                break;

            case 402:
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case 403:
                if (activity.contentView != null) {
                    activity.contentView.setVisibility(View.VISIBLE);
                }
                break;

            case 201:
                // Only sets the flag; nothing in this handler clears isLoading.
                activity.isLoading = true;
                break;

            default:
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
                // onStateChanged is called before handleMessage, so it sees each unlisted code
                // first.
                activity.onStateChanged(msg.what);
                activity.handleMessage(msg);
                break;
        }
    }
}
