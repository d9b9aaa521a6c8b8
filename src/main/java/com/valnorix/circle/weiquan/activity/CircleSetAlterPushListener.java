/*
 * Click handler that forwards every click on its view to CircleSetActivity.alterPushStatus and
 * ignores the view itself.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

class CircleSetAlterPushListener implements View.OnClickListener {
    final CircleSetActivity activity;

    CircleSetAlterPushListener(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.alterPushStatus();
    }
}
