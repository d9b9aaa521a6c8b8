/*
 * Finishes the font setup that ValnorixApplication starts: on any message it deletes FontManager's
 * temp file, then loads the typeface for the application.
 */
package com.valnorix.circle;

import android.os.Handler;
import android.os.Message;

import com.valnorix.circle.util.FontManager;

class AppInitHandler extends Handler {

    final ValnorixApplication application;

    AppInitHandler(ValnorixApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        FontManager.deleteTempFile();
        FontManager.loadTypeface(application);
    }
}
