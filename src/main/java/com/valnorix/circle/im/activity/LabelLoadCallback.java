/*
 * Handles the label list request from LabelTipActivty. On success it stores the server labels,
 * marks the ones that match the labels passed in, and builds the views. Otherwise it shows the
 * empty state, from which the retry listener can reload.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.LabelListResponse;
import com.valnorix.circle.views.LoadingView;

class LabelLoadCallback extends ApiClient.ResponseCallback<LabelListResponse> {
    final LabelTipActivty activity;

    final LoadingView loadingView;

    LabelLoadCallback(LabelTipActivty activity, LoadingView loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    @Override
    public void onFailure(int statusCode, LabelListResponse errorResponse, String rawData) {
        loadingView.showEmpty();
    }

    @Override
    public void onSuccess(LabelListResponse response) {
        loadingView.showContent();
        // A non-zero errorCode is treated like a network failure: the empty state is shown and no
        // views are built.
        if (response != null && response.errorCode == 0) {
            activity.serverLabels = response.data;

            // mark the labels that are present in both lists as selected
            if (activity.serverLabels != null && activity.labels != null) {
                // Every pair with equal text is marked on both sides, so duplicates in either list
                // are all selected. For example, local [a, b] and server [b, c] marks only b in
                // both lists.
                for (int i = 0; i < activity.serverLabels.size(); i++) {
                    for (int j = 0; j < activity.labels.size(); j++) {
                        if (activity.labels.get(j).text.equals(activity.serverLabels.get(i).text)) {
                            activity.serverLabels.get(i).selected = true;
                            activity.labels.get(j).selected = true;
                        }
                    }
                }
            }
            // Also runs when the response carries null data, in which case serverLabels is null.
            activity.initViews();
        } else {
            loadingView.showEmpty();
        }
    }
}
