/*
 * Minimal base activity that logs each lifecycle callback under the subclass's simple name after
 * calling super. Its start and stop notifications to AppStateListener match those made by
 * BaseActivity, so both kinds of screens are counted the same way.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.util.LogUtil;

/**
 * @Description: Base activity with common methods and properties.
 */
public class BaseFragmentActivity extends FragmentActivity {
	
	@Override
	protected void onStart() {
		super.onStart();
		
		AppStateListener.onActivityStarted(this);
		LogUtil.logWarn(this.getClass().getSimpleName(), "onStart");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.logWarn(this.getClass().getSimpleName(), "onCreate");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.logWarn(this.getClass().getSimpleName(), "onStop");
		// Here the stop is logged before AppStateListener is notified, the reverse of the order
		// used in onStart.
		AppStateListener.onActivityStopped();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.logWarn(this.getClass().getSimpleName(), "onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.logWarn(this.getClass().getSimpleName(), "onResume");
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logInfo(this.getClass().getSimpleName(), "onDestroy");
    }
}
