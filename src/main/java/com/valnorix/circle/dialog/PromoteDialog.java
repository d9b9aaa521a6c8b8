/*
 * Non-cancelable centered notice that shows a text and a single close button whose label comes
 * from the caller. Closing calls the optional CloseListener before cancel(). show() refuses to
 * display when the activity is null or finishing, or when the text is empty.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;

public class PromoteDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private TextView commentView;
    private TextView closeButton;
    private String comment = "";
    private String closeText = "知道了";
    private CloseListener listener;

    /**
     * The context must be an Activity because it is cast here. closeText replaces the default
     * label, even when it is null.
     */
    public PromoteDialog(Context context, int theme, String text, String closeText, CloseListener listener) {
        super(context, theme);
        this.activity = (Activity) context;
        this.comment = text;
        this.closeText = closeText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_dialog);

        // Width is 80% of the stored screen width, so 1080 gives 864; the height is left as the
        // window has it.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.Theme_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (UrlConfig.screenWidth * 0.8);
        window.setAttributes(lp);

        commentView = (TextView) this.findViewById(R.id.promote_comment);
        // An empty text keeps whatever the layout defines.
        if (!TextUtils.isEmpty(comment))
            commentView.setText(comment);

        closeButton = (TextView) findViewById(R.id.close_dialog);
        closeButton.setText(closeText);
        closeButton.setOnClickListener(this);
        // Back presses and outside touches cannot close it, so closing goes through the button
        // handler below.
        this.setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog:
                //已知晓的操作---关闭dialog、回调
                if (listener != null) {
                    listener.onClose();
                }
                this.cancel();
                break;
        }
    }

    public interface CloseListener {
        public void onClose();
    }

    @Override
    public void show() {
        //Activity 仍在且有内容时才显示
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(comment)) {
            super.show();
        }
    }
}
