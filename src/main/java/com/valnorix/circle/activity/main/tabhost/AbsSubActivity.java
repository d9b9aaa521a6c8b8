/*
 * Base for screens hosted in a tab group. It holds a reference to the sub activity that opened it
 * for a result, and it sends the back button to the hosting group instead of finishing itself.
 */
package com.valnorix.circle.activity.main.tabhost;

import android.view.KeyEvent;

import com.valnorix.circle.activity.BaseActivity;

/**
 * A screen shown inside an AbsActivityGroup tab; getParent() is the group. When it was opened by
 * launchNewActivityForResult, the group tells it which sub activity opened it.
 */
public class AbsSubActivity extends BaseActivity {

    /** The sub activity in the same group that opened this one for a result, or null. */
    protected AbsSubActivity requestSubActivity;

    public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
        this.requestSubActivity = requestSubActivity;
    }

    /** Back on a tab's screen is the group's back key (the main screen's double-back exit). */
    @Override
    public void onBackPressed() {
        // With no parent, for example when the screen is started on its own, the normal back
        // behaviour finishes it.
        if (getParent() != null) {
            // A synthetic key-down event makes the group handle back as if the key had been
            // pressed on it.
            getParent().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            super.onBackPressed();
        }
    }
}
