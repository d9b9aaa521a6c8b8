/*
 * Runnable posted after a failed poll request; it asks the view for the register result again.
 */
package com.valnorix.circle.register.views;

class RegisterResultPollTask implements Runnable {

	final RegisterResultCallback callback;

	RegisterResultPollTask(RegisterResultCallback cb) {
		callback = cb;
	}

	@Override
	public void run() {
		callback.owner.getRegisterResult();
	}
}
