/*
 * When run, it makes the activity the share button's click listener, so clicks reach its onClick
 * only from then on.
 */
package com.valnorix.circle.share.activity;

class NewNinePicsClickBinder implements Runnable {
    final NewNinePicsShareActivity activity;

    NewNinePicsClickBinder(NewNinePicsShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shareButton.setOnClickListener(activity);
    }
}
