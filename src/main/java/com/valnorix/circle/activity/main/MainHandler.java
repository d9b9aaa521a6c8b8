/*
 * Forwards every message and its what code to the owner's dispatchMessage, so all work posted by
 * the callbacks lands in one switch.
 */
package com.valnorix.circle.activity.main;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainHandlerBase owner;

    MainHandler(MainHandlerBase owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.owner.dispatchMessage(msg, msg.what);
    }
}
