/*
 * Reacts to the guide pager: skipping does nothing, while finishing enters the app and closes
 * GuideActivity.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.views.GuideTeachPager.OnGuideFinishListener;

class GuidePagerListener implements OnGuideFinishListener {

    final GuideActivity activity;

    GuidePagerListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onFinish() {
        // The launched flag stops a second onFinish call from entering the app twice.
        if (!activity.launched) {
            activity.launched = true;
            activity.enterApp();
            activity.finish();
        }
    }

}
