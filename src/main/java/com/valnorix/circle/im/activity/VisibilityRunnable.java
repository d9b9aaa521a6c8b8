/*
 * Applies a stored visibility value to the activity's fragment container when run, so the change
 * can be handed to anything that takes a Runnable.
 */
package com.valnorix.circle.im.activity;

class VisibilityRunnable implements Runnable {
    
    private final ImActivity activity;
    private final int visibility;

    VisibilityRunnable(ImActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        activity.fragmentContainer.setVisibility(visibility);
    }
}
