/*
 * Shows a centered dialog with a radio group of levels and cancel and confirm buttons. Checking a
 * radio button stores a level number. Either button hands that number and the dialog itself to a
 * ProxyLevelListener, which decides whether to dismiss, because the dialog does not dismiss itself
 * here. Views are bound in onCreate, so setListener can be called before or after show.
 */
package com.valnorix.circle.supplier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;

public class ProxyLevelDialog extends Dialog implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private ProxyLevelListener listener;
    /**
     * Stays -1 until the user checks a button, so a confirm with no choice reports -1.
     */
    private int checkedLevel = -1;
    private Context context;

    public ProxyLevelDialog(Context context){
        super(context,R.style.CenterDialogTheme);
        this.context = context;
    }

    public void setListener(ProxyLevelListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.update_proxy_level_dialog);
           Window window = getWindow();
           WindowManager.LayoutParams lp = window.getAttributes();
           lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
           // Sets the width to 85 percent of the screen width held in UrlConfig; for example, 1080
           // px gives 918 px after the int cast.
           lp.width= (int)(UrlConfig.screenWidth*0.85);
           window.setAttributes(lp);
           bindViews();
    }

    private void bindViews(){
        RadioGroup radioGroup = (RadioGroup )findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.level1:
                checkedLevel = 1;
                break;
            case R.id.level2:
                checkedLevel = 2;
                break;
            case R.id.level3:
                checkedLevel = 3;
                break;
            // The level0 button maps to 4, not 0.
            case R.id.level0:
                checkedLevel = 4;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                // Both buttons do nothing while no listener is set.
                if (listener != null) listener.onConfirm(this,checkedLevel);
                break;
            case R.id.cancel_btn:

                if (listener != null) listener.onCancel(this,checkedLevel);
                break;
        }
    }

    public interface ProxyLevelListener{
        void onConfirm(Dialog dialog,int level);
        void onCancel(Dialog dialog,int checkedLevel);
    }
}
