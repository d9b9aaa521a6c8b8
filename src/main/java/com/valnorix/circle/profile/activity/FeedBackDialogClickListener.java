/*
 * Positive-button handler for the feedback success box: it closes the dialog, then finishes the
 * FeedBackActivity reached through the callback's activity field.
 */
package com.valnorix.circle.profile.activity;

import android.content.DialogInterface;

class FeedBackDialogClickListener implements DialogInterface.OnClickListener{

	final FeedBackCallback mFeedBackCallback;
	FeedBackDialogClickListener(FeedBackCallback callback) {
		mFeedBackCallback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mFeedBackCallback.activity.finish();
	}

}
