/*
 * Shows a menu of two message entries. One opens ImActivity for a fixed toId, and the other opens
 * the detail page of the circle id stored in AppPrefs.
 */
package com.valnorix.circle.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.weiquan.activity.CircleDetailActivity;

public class MsgManageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_manage_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_msg:
                Intent intent = new Intent(this, ImActivity.class);
                // CLEAR_TOP removes the activities above an existing ImActivity in the task
                // instead of stacking another copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("toId", "145443469");
                this.startActivity(intent);
                break;
            case R.id.circle_msg:
                String cid = AppPrefs.getCircleId(this);
                // With no stored circle id the tap does nothing.
                if (!TextUtils.isEmpty(cid)) {
                    Intent c_intent = new Intent();
                    c_intent.setClass(this, CircleDetailActivity.class);
                    c_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    c_intent.putExtra("circleid", cid);
                    startActivity(c_intent);
                }
                break;
            default:
                break;
        }
    }
}
