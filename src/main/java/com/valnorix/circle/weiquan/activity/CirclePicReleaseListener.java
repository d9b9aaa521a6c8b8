/*
 * Maps the publish states reported through onSendResult to CirclePicReleaseActivity's progress
 * dialog, its toasts and its result. It extends EmptyPublishListener, so the other message
 * callbacks stay no-ops.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.FeedResponse;

class CirclePicReleaseListener extends EmptyPublishListener {
    final CirclePicReleaseActivity activity;

    CirclePicReleaseListener(CirclePicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendResult(int state, FeedResponse.FeedMessage message, String content) {
        // State 1 shows the in-publish dialog. State 2 dismisses it, toasts any content and
        // finishes with RESULT_OK. State 3 dismisses and toasts but keeps the screen open. Any
        // other state does nothing.
        switch(state) {
            case 1: {
                activity.showValnorixDialog(activity.getString(R.string.text_in_publish));
                break;
            }

            case 2: {
                activity.dismissDialog();
                if (!TextUtils.isEmpty(content)) {
                    CustomToast.makeToast(activity, content, 2000).show();
                }

                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }

            case 3: {
                activity.dismissDialog();
                if (!TextUtils.isEmpty(content)) {
                    CustomToast.makeToast(activity, content, 2000).show();
                }

                break;
            }
        }
    }
}
