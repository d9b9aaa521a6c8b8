/*
 * Background service that holds the chat connection while the app is out of the foreground. Each
 * start connects ChatManager if a user id is stored and the user is not kicked, otherwise it stops
 * itself. START_STICKY asks the system to restart it after being killed, and onDestroy starts it
 * again under the same checks when no activity is in front.
 */
package com.valnorix.circle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.util.LogUtil;

public class CoreService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug("CoreService", "onStartCommand");
        if(AppPrefs.hasUserId(this) && !AppPrefs.isKicouted(this)) {
            ChatManager.getInstance().connect();
        }else{
            this.stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("CoreService", "onDestroy");
        if(AppPrefs.hasUserId(this) && !BaseActivity.isOnForeground && !AppPrefs.isKicouted(this)){
            Intent intent = new Intent(this, CoreService.class);
            ValnorixApplication.getInstance().startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
