package com.valnorix.circle.activity.main.tabhost;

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
}
