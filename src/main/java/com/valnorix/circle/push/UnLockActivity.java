/*
 * Sets no content view. It dismisses the keyguard and wakes the screen, then after each resume
 * hands off to UnlockRedirectTask, which reads this activity's launch intent.
 */
package com.valnorix.circle.push;

import android.os.Bundle;
import android.view.WindowManager;

import com.valnorix.circle.activity.BaseActivity;

public class UnLockActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//延迟后跳转到主页面
		getWindow().getDecorView().postDelayed(new UnlockRedirectTask(this), 500);
	}
}
