/*
 * Lets code post a save outcome as a message code and have the matching toast built on this
 * handler's looper, using the share view's context. Codes other than 0 and 1 are ignored. Each
 * toast replaces any toast CustomToast is still showing.
 */
package com.valnorix.circle.views;

import android.os.Handler;
import android.os.Message;

class PostShareHandler extends Handler
{
    final PostShareView shareView;

    PostShareHandler(PostShareView shareView)
    {
        this.shareView = shareView;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Toasts here stay for 4000 ms instead of LENGTH_SHORT. 0 and 1 report the save result.
        switch (msg.what)
        {
            case 0:
                CustomToast.makeToast(this.shareView.context, "保存成功!", 4000).show();
                break;
            case 1:
                CustomToast.makeToast(this.shareView.context, "保存失败! ", 4000).show();
                break;
            default:
                break;
        }
    }
}
