/*
 * Base for presenters that own a message handler and an EventBus registration. Subclasses must
 * call super.onCreate to register, and must unregister on teardown.
 */
package com.valnorix.circle.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnorix.circle.util.EventBus;

public abstract class MainHandlerBase {
    protected Handler handler;

    abstract void dispatchMessage(Message message, int what);

    public MainHandlerBase() {
        // A no-argument Handler binds to the Looper of the thread that constructs the presenter.
        this.handler = new MainHandler(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        EventBus.register(this);
    }
}
