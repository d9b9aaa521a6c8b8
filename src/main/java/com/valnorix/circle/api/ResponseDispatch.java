/*
 * Delivers a finished text request to its callback on the main thread, where only status 200
 * counts as success.
 */
package com.valnorix.circle.api;

import com.valnorix.circle.util.LogUtil;

class ResponseDispatch implements Runnable {
    final String rawBody;
    final ApiResponseCallback owner;
    final int statusCode;
    final Object result;

    ResponseDispatch(ApiResponseCallback owner, int statusCode, Object result, String rawBody) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.result = result;
        this.rawBody = rawBody;
    }

    @Override
    public void run() {
        // Checked again because the activity can finish between posting and running; then neither
        // callback is called.
        if (owner.activity != null && owner.activity.isFinishing()) {
            LogUtil.logDebug("httpapi", "activity has finish,cancel the callback");
        } else {
            if (statusCode == 200) {
                if (owner.callback != null) {
                    owner.callback.onSuccess(result);
                }
            } else {
                if (owner.callback != null) {
                    // Any other status, 201 included, reaches onFailure with the converted result,
                    // which may be null, and the raw body.
                    owner.callback.onFailure(statusCode, result, rawBody);
                }
            }
        }
    }
}
