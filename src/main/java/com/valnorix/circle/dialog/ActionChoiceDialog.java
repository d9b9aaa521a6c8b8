/*
 * Shows a centered, non-animated confirmation dialog with a comment, an optional tip and up to two
 * buttons, then reports the user's choice to an ActionChoiceListener. The constructors only store
 * the texts and the listener. onCreate inflates the layout and applies them, hiding any button
 * whose text is empty. onClick dismisses the dialog before it calls back.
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
import com.valnorix.circle.views.CustomTextView;

public class ActionChoiceDialog extends Dialog implements View.OnClickListener {
    private TextView commentView;
    private TextView tipView;
    private CustomTextView cancelButton;
    private CustomTextView sureButton;
    private ActionChoiceListener listener;
    /**
     * comment and tip start as empty strings, so the three-text constructor never shows the tip
     * view. A null passed in is treated like an empty string by the TextUtils checks in onCreate.
     */
    private String comment = "";
    private String tip = "";
    private String sureText;
    private String cancelText;
    private Activity activity;

    public interface ActionChoiceListener {
        void onCancel(); //执行取消动作

        void onConfirm(); //执行确认动作
    }

    public ActionChoiceDialog(Context context, int themeResId, String comment, String sureText,
                              final String cancelText, ActionChoiceListener lis) {
        super(context, themeResId);
        // The cast requires the context to be an Activity. Any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
        this.comment = comment;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.listener = lis;
    }

    public ActionChoiceDialog(Context context, int themeResId, String tip, String comment, String sureText,
                              final String cancelText, ActionChoiceListener lis) {
        super(context, themeResId);
        activity = (Activity) context;
        this.comment = comment;
        this.tip = tip;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.listener = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it. Back still can, and in that case neither
        // listener method is called.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.action_choice_dialog);
        Window window = getWindow();
        window.setWindowAnimations(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 80% of UrlConfig.screenWidth, truncated to an int: for 1080 px this gives
        // 864 px.
        lp.width = (int) (UrlConfig.screenWidth * 0.8);
        window.setAttributes(lp);

        commentView = (TextView) findViewById(R.id.promote_comment);
        tipView = (TextView) findViewById(R.id.promote_tip);
        // An empty comment leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(comment)) {
            commentView.setText(comment);
        }
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }

        cancelButton = (CustomTextView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        sureButton = (CustomTextView) findViewById(R.id.sure_button);
        sureButton.setOnClickListener(this);

        // A button with empty text is set to GONE, so passing null or "" for one text gives a
        // single-button dialog.
        if (!TextUtils.isEmpty(sureText)) {

            sureButton.setText(sureText);
            sureButton.setVisibility(View.VISIBLE);
        } else {
            sureButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                // Both branches dismiss before the callback, so the listener cannot keep this
                // dialog open.
                dismiss();
                listener.onCancel();
                break;
            case R.id.sure_button:
                dismiss();
                listener.onConfirm();
                break;
        }
    }

}
