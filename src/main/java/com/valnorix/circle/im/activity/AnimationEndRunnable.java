/*
 * Runs after a slide of the contacts panel ends and undoes the input lock that
 * SlideAnimationListener set when the slide started.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.R;

class AnimationEndRunnable implements Runnable {
    final SlideAnimationListener listener;

    AnimationEndRunnable(SlideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.recentFragment.listView
                .setOnItemClickListener(listener.activity.recentFragment.itemClickListener);
        // Recent stays unclickable while the panel is shown, so it cannot start the slide-in
        // again.
        if (!listener.activity.contactsView.isShown()) {
            listener.activity.findViewById(R.id.recent).setClickable(true);
        }
        listener.activity.animating = false;
    }
}
