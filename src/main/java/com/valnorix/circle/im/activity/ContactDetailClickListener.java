/*
 * Lets the loading view's retry action reload the contact detail for the same user id through the
 * activity's loadContact.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.views.LoadingView;

class ContactDetailClickListener implements LoadingView.RetryListener {
    
    private final ContactDetailActivity activity;
    private final String userId;

    ContactDetailClickListener(ContactDetailActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onRetry() {
        activity.loadContact(userId);
    }

}
