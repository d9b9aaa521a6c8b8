/*
 * Shows a read-only real-name status screen. onCreate first copies the "real_name" and "user_id"
 * extras into fields, then inflates the layout and writes them into two text views, so the extras
 * must be read before initViews runs.
 */
package com.valnorix.circle.purse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;

public class AutonymStatusActivity extends BaseActivity implements View.OnClickListener{


    private String realName;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras(){
        // With no intent, both fields stay null.
        if(getIntent() != null){
            realName = getIntent().getStringExtra("real_name");
            userId = getIntent().getStringExtra("user_id");
        }
    }

    private void initViews(){
        setContentView(R.layout.autonym_status_layout);
        ((TextView)findViewById(R.id.autonym_status_realname_txt)).setText(realName);
        ((TextView)findViewById(R.id.autonym_status_id_txt)).setText(userId);

    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled; any other clicked view is ignored.
        switch (view.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;

        }
    }
}
