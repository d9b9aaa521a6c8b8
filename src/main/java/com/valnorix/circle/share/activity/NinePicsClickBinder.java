/*
 * When run, it registers the activity as the share button's click listener, so onClick only fires
 * after that.
 */
package com.valnorix.circle.share.activity;

class NinePicsClickBinder implements Runnable {
    final NinePicsShareActivity activity;

    NinePicsClickBinder(NinePicsShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.shareButton.setOnClickListener(activity);
    }

}
