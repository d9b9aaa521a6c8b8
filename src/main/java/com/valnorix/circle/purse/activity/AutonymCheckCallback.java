/*
 * Receives the real-name check reply. On every reply it closes the loading dialog. A successful
 * result is stored as the activity's autonymInfo, and when built with autoStart it goes straight
 * on to startAutonymFlow.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.RealNameResponse;

class AutonymCheckCallback extends ResponseCallback<RealNameResponse> {
    final ProfilePurseActivity activity;
    final boolean autoStart;

    AutonymCheckCallback(ProfilePurseActivity activity, boolean autoStart){
        super();
        this.activity = activity;
        this.autoStart = autoStart;
    }

    @Override
    public void onFailure(int status, RealNameResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(RealNameResponse result){
        activity.dismissDialog();
        // A null or unsuccessful reply leaves the previous autonymInfo in place, so the withdraw
        // button keeps behaving as before.
        if(!(result != null && result.isSuccess())) return;

        activity.autonymInfo = result;
        if(autoStart){
            activity.startAutonymFlow();
        }
    }
}
