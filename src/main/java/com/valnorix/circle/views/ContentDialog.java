/*
 * Shows an inflated layout in a dialog styled with BaseDialogTheme. The layout is inflated once in
 * the constructor, so callers can reach its views through getContentView before showing. Gravity
 * and the window animation are written to the window only in onCreate, so setGravity must be
 * called before the dialog is first shown.
 */
package com.valnorix.circle.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;

public class ContentDialog extends Dialog {

    /**
     * 视图内容
     */
    private View contentView;

    private int gravity = Gravity.CENTER;

    private int animationRes;

    public ContentDialog(Context context, int layoutId) {
        super(context, R.style.BaseDialogTheme);
        initView(context, layoutId);
    }

    private void initView(Context context, int resId) {
        animationRes = R.style.defaultAnim;
        // With a null root, the layout_ attributes on the layout's root element are not applied.
        contentView = LayoutInflater.from(context).inflate(resId, null);

    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = gravity;
        window.setWindowAnimations(animationRes);
        window.setAttributes(wl);
    }

    public View getContentView() {
        return contentView;
    }
}
