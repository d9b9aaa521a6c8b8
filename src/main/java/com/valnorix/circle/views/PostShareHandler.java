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
        // Toasts here stay for 4000 ms instead of LENGTH_SHORT. 0 and 1 report the save result,
        // and 6 and 7 call shareToRenren with true and false.
        switch (msg.what)
        {
            case 0:
                CustomToast.makeToast(this.shareView.context, "保存成功!", 4000).show();
                break;
            case 1:
                CustomToast.makeToast(this.shareView.context, "保存失败! ", 4000).show();
                break;
            case 6:
                this.shareView.shareToRenren(true);
                break;
            case 7:
                this.shareView.shareToRenren(false);
                break;
            default:
                break;
        }
    }
}
