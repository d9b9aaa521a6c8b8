/*
 * Locks input while the contacts panel in ImWapActivity slides. At the start it sets the animating
 * flag, makes recent unclickable and removes the list's item click listener.
 */
package com.valnorix.circle.im.activity;

import android.view.animation.Animation;

import com.valnorix.circle.R;

class SlideAnimationListener implements Animation.AnimationListener {
    final ImWapActivity activity;

    SlideAnimationListener(ImWapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
        activity.findViewById(R.id.recent).setClickable(false);
        activity.recentFragment.listView.setOnItemClickListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Unlocking waits a further 100 ms after the animation ends, posted on the panel view.
        activity.contactsView.postDelayed(new AnimationEndRunnable(this), 100);
    }

}
