package com.valnorix.circle.register.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver {

	final OneKeyRegisterView owner;

	SmsSentReceiver(OneKeyRegisterView v) {
		owner = v;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts are ignored while the view is not shown.
		if (owner.isShown()) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				/**
				 * here we get the register result with last sms; the result may not be ready
				 * now, so we try several times later
				 */
				owner.getRegisterResult();
				break;
			default:
				// Any result other than OK means the SMS was not sent, so the flow ends as a
				// failure.
				owner.resetSendButton(owner.initialText);
				if (owner.listener != null) {
					owner.listener.onRegisterFailed(-1, null, null);
				}
				break;
			}
		}
	}
}
