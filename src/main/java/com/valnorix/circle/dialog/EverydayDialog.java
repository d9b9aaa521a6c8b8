/*
 * Centered pop-up that shows a banner image loaded from the response's image URL, with a close
 * button. onCreate must run its steps in order: the content view is set before the window is sized
 * and before views are looked up, and bindViews needs the activity and response stored by the
 * constructor. Tapping the image dismisses the dialog, sends a click statistics request, then
 * routes the response's link URL through UrlRouter. Tapping close only dismisses.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.share.BannerResponse;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.UrlRouter;
import com.squareup.picasso.Picasso;

public class EverydayDialog extends Dialog implements View.OnClickListener {



    private ImageButton closeButton;
    private ImageView image;
    private Activity activity;
    private BannerResponse info;

    private void bindViews() {
        image = (ImageView) findViewById(R.id.iv_img);
        closeButton = (ImageButton) findViewById(R.id.ibtn_close);
        closeButton.setOnClickListener(this);
        image.setOnClickListener(this);
        Picasso.with(activity).load(info.data.imageUrl).into(image);
    }

    public EverydayDialog(Activity context,BannerResponse ins) {
        super(context, R.style.CenterDialogTheme);
        this.activity = context;
        this.info = ins;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_everyday_activity);
        setupWindow();
        bindViews();

    }

    /**
     * Width is 85% of the stored screen width and height is 1.14 times that width, so 1080 gives
     * 918 by 1046. lp.y moves the centered window up by half the status bar height, so a 72 px
     * status bar gives -36.
     */
    private void setupWindow(){
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        int statusBarHeight = DensityUtil.getStatusBarHeight(activity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = -statusBarHeight / 2;
        lp.width = (int) (UrlConfig.screenWidth * 0.85);
        lp.height = (int) (lp.width * 1.14f);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if( v == closeButton ){
            dismiss();
        }else if( v == image ){
            dismiss();
            SimpleRequest.sendGetRequest(
                    "statistics/weiquan",
                    new String[]{"subject", "action", "name"},
                    new String[]{"manage_model", "click", "pop"});
            UrlRouter.parseProtocol(info.data.linkUrl,activity);
        }
    }
}
