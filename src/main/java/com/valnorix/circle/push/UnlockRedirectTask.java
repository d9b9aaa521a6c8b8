/*
 * Runnable posted by UnLockActivity. It reads the event id and push flag from that activity's
 * launch intent and, when an id is present, starts MainActivity with them. With no id it does
 * nothing, and it never finishes the activity.
 */
package com.valnorix.circle.push;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.activity.MainActivity;

class UnlockRedirectTask implements Runnable {

	final UnLockActivity acitvity;

	UnlockRedirectTask(final UnLockActivity acitvity) {
		this.acitvity = acitvity;
	}

	@Override
	public void run() {
		String eid = acitvity.getIntent().getStringExtra("eid");
		// The default of true matches LockScreenActivity's default, so a missing flag is treated
		// as coming from a push.
		boolean push = acitvity.getIntent().getBooleanExtra("push", true);
		if (!TextUtils.isEmpty(eid)) {//有事件id时启动主页面
			Intent startService = new Intent(acitvity, MainActivity.class);
			startService.putExtra("eid", eid);
			startService.putExtra("push", push);
			acitvity.startActivity(startService);
		}
	}
}
