/*
 * Bottom sheet that shares the given title and link to WeChat; the friend target uses scene 0 and
 * the circle target uses scene 1. A tap on either target starts a load of a fixed share icon, and
 * the share itself happens in ShareImageCallback once the icon bitmap arrives. The dialog
 * dismisses right after starting the load.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.util.ImageUtils3;

public class WebShareDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String link;

    /**
     * Package-private so ShareImageCallback can use it as the share context.
     */
    Activity activity;

    public WebShareDialog(Activity activity,String title,String link) {
        super(activity, R.style.BottomDialogTheme);
        this.activity = activity;
        this.title = title;
        this.link = link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_share_dialog);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        findViewById(R.id.weixin_friend).setOnClickListener(this);
        findViewById(R.id.weixin_friend_circle).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both targets share only when the title and link are non-empty; otherwise the tap just
        // dismisses the dialog.
        switch (v.getId()) {
            case R.id.weixin_friend:
                if( !TextUtils.isEmpty(title) && !TextUtils.isEmpty(link))
                    shareWebPage(title,"文章写得好详细，戳我~  ",link,0);
                break;
            case R.id.weixin_friend_circle:
                if( !TextUtils.isEmpty(title) && !TextUtils.isEmpty(link))
                    shareWebPage("文章写得好详细，戳我~  ",title,link,1); //朋友圈：文案放在标题位置，标题放在描述位置
                break;

        }

        // Runs on every click, including clicks that shared nothing.
        dismiss();
    }

    /**
     * Each call starts a new icon load whose callback carries this call's text, link and scene.
     */
    private void shareWebPage(String title,String desc,String url,int scene) {

        String iconUrl = "http://img.example/pic/share_icon_200_200.jpg";

        ImageUtils3.loadAsync(
                iconUrl,
                new ShareImageCallback(this, title, desc, url, scene),
                activity
        );
    }

}
