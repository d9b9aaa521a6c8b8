/*
 * Bottom sheet that offers three share targets. Each tap first sends a statistics GET request
 * naming the target, then calls the matching ShareListener method. The dialog does not dismiss
 * itself. The listener may be null, and then only the request is sent. Because the listener is
 * read at click time, it can be set before or after show().
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.request.SimpleRequest;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Replaces any earlier listener. The listener is read only when a target is tapped.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    private ShareListener listener;

    /**
     * 微信好友、微信朋友圈、二维码分享
     */

    public ShareDialog(Activity context) {
        super(context, R.style.BottomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_shop_dialog);

        // The window spans the full width, is as tall as its content, and is pinned to the bottom
        // of the screen.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // All three targets route to this dialog's onClick, which tells them apart by view id.
        findViewById(R.id.weixin_friend).setOnClickListener(this);
        findViewById(R.id.weixin_friend_circle).setOnClickListener(this);
        findViewById(R.id.qr_share).setOnClickListener(this);
    }




    public interface ShareListener {
        public void onWeixinFriendClick();
        public void onWeixinFriendCircleClick();
        public void onQrShareClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_friend:

                // Every target sends the same subject, action and detail values; only the name
                // field differs, and here it is friends.
                SimpleRequest.sendGetRequest(
                        "statistics/weiquan",
                        new String[]{"subject", "action", "name", "detail"},
                        new String[]{"shop_share", "click", "friends", "other"}
                );

                if (listener != null)
                    listener.onWeixinFriendClick();
                break;

            case R.id.weixin_friend_circle:
                // Same request with the name friends_circle, followed by the circle callback.
                SimpleRequest.sendGetRequest(
                        "statistics/weiquan",
                        new String[]{"subject", "action", "name", "detail"},
                        new String[]{"shop_share", "click", "friends_circle", "other"}
                );

                if (listener != null)
                    listener.onWeixinFriendCircleClick();
                break;

            case R.id.qr_share:
                SimpleRequest.sendGetRequest(
                        "statistics/weiquan",
                        new String[]{"subject", "action", "name", "detail"},
                        new String[]{"shop_share", "click", "qr_code", "other"}
                );

                if (listener != null)
                    listener.onQrShareClick();
                break;
            default:
                break;
        }
    }
}
