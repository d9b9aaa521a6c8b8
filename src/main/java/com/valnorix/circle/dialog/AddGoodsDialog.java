/*
 * Presents a full-width bottom sheet with two choices. One opens CircleGoodsReleaseActivity, and
 * the other hands a fixed portal address to UrlRouter.parseProtocol. onCreate sizes the window and
 * wires both buttons to onClick, which starts the chosen target and then closes the sheet.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

public class AddGoodsDialog extends Dialog implements View.OnClickListener{

    /**
     * Holds the constructor's Activity, so startActivity runs from an Activity context and needs
     * no new-task flag.
     */
    private Context context;

    public AddGoodsDialog(Activity activity) {
        super(activity, R.style.BottomDialogTheme);
        this.context = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_addgoods);
        Window window = getWindow();
        // Bottom gravity, MATCH_PARENT width and WRAP_CONTENT height make the window span the
        // screen width and only grow as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lay);

        View u = findViewById(R.id.cbtn_addgoods);
        u.setOnClickListener(this);
        View u2 = findViewById(R.id.cbtn_fenxiao);
        u2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbtn_addgoods:
                context.startActivity(new Intent(context, CircleGoodsReleaseActivity.class));
                break;
            case R.id.cbtn_fenxiao:
                UrlRouter.parseProtocol("http://portal.example/supplier/",context);
                break;
        }
        // This runs after the switch for every click, so the sheet closes whichever target was
        // started.
        dismiss();
    }
}
