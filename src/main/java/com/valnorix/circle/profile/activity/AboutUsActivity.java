/*
 * Shows the about screen: it inflates the layout, gives the back control a separate listener that
 * receives this activity, writes the application's version name into a label, and registers this
 * activity as the click listener for the two rating labels.
 */
package com.valnorix.circle.profile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    
    private CustomTextView backButton;
    private CustomTextView versionText;
    private CustomTextView goodButton;
    private CustomTextView badButton;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }
    
    private void initViews() {
        backButton = (CustomTextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new AboutUsBackListener(this));
        
        versionText = (CustomTextView) findViewById(R.id.tv_version);
        // The label reads a fixed prefix, one space, then the static version name taken from the
        // application class when the screen is created.
        versionText.setText("当前版本" + " " + ValnorixApplication.VERSION_NAME);
        
        goodButton = (CustomTextView) findViewById(R.id.tv_good);
        goodButton.setOnClickListener(this);
        
        badButton = (CustomTextView) findViewById(R.id.tv_bad);
        badButton.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // 好评和差评点击暂无处理
        if (v == goodButton) {
        } else if (v == badButton) {
            
        }
    }
    
}
