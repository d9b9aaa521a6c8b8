/*
 * Shows a dialog at the bottom of the screen with a cancel button and an unbundle button. Cancel
 * dismisses it. Unbundle only calls the registered OnUnbundlingListener and leaves the dialog
 * open, so the listener decides when to dismiss it.
 */
package com.valnorix.circle.purse.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;

public class UnbundlingDialog extends Dialog implements View.OnClickListener{

    private Activity activity;

    private OnUnbundlingListener listener;

    public UnbundlingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unbundling);

        Window window = getWindow();
        window.setWindowAnimations(R.style.Theme_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height make the window span the bottom of the screen, whatever
        // size the theme gives.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_unbundiling).setOnClickListener(this);
    }

    public void setUnbundlingListener(OnUnbundlingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unbundiling:
                if (listener != null) {
                    // If no listener was set before the click, confirming does nothing.
                    listener.onUnbundle();
                }
                break;
            case R.id.tv_cancel:
                this.dismiss();
                break;
        }
    }

    public interface OnUnbundlingListener {
        void onUnbundle();
    }
}
