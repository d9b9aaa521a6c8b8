/*
 * Runnable posted when the server reports status 1; it re-runs the register poll on the view.
 */
package com.valnorix.circle.register.views;

class RegisterResultPollTaskAlt implements Runnable {

	final RegisterResultCallback callback;

	RegisterResultPollTaskAlt(RegisterResultCallback cb) {
		callback = cb;
	}

	@Override
	public void run() {
		callback.owner.getRegisterResult();
	}
}
