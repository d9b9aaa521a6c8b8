/*
 * Receives the contact list request for the detail screen. It binds the first item into the
 * activity, or shows the empty state on an error code, a missing list or an empty list.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.views.LoadingView;

class ContactLoadCallback extends ResponseCallback<ImListModel> {

    private final ContactDetailActivity activity;
    private final LoadingView loadingDialog;

    ContactLoadCallback(ContactDetailActivity activity, LoadingView loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(ImListModel result) {
        // Content is shown first and may then be replaced by the empty state below. A null result
        // leaves the content view shown with nothing bound.
        loadingDialog.showContent();
        if (result != null) {
            if (result.errorCode != 0 || result.items == null || result.items.isEmpty()) {
                loadingDialog.showEmpty();
            } else {
                // Only the first item is used. It is kept on the activity before binding so other
                // handlers can read it.
                activity.contactItem = result.items.get(0);
                activity.bindContact(activity.contactItem);
            }
        }
    }

    @Override
    public void onFailure(int code, ImListModel result, String msg) {
        // Leave the loading state; showEmpty() is the only non-content state visible here.
        loadingDialog.showEmpty();
    }

}
