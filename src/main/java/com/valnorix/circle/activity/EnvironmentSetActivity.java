/*
 * Shows the server endpoints the app is using, in debug builds only, and lets a developer change
 * each one. showEnvironmentInfo reads each URL from HttpApiImpl into a label and makes that label
 * clickable. A click starts an editor activity with its own request code. When the editor returns
 * RESULT_OK, onActivityResult matches that code and calls showEnvironmentInfo again, so the labels
 * show the new value. The codes used in onClick and onActivityResult must stay paired.
 */
package com.valnorix.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomToast;

/**
 *
 * 用来设置环境参数，包括服务器环境和IM环境
 */
public class EnvironmentSetActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environment_set_layout);
        // Fills the labels and attaches the listeners, both of which the click and result handling
        // below rely on.
        showEnvironmentInfo();
    }

    /**
     * Runs from onCreate and after each accepted result. Running it again rewrites every label and
     * sets the same listener again, so refreshing does not pile up state.
     */
    final void showEnvironmentInfo() {
        // With debugging off it returns before anything happens. The test layout is not made
        // visible and no listeners are attached, so no editor can be opened.
        if (!LogUtil.debugEnabled) {
            return;
        }

        // Runs before the getters below read the URLs they display.
        HttpApiImpl.initDefaultUrls(this);
        findViewById(R.id.layout_test).setVisibility(View.VISIBLE);
        TextView hostConfigView = (TextView) findViewById(R.id.host_setting_panel)
                .findViewById(R.id.host_setting_setting);
        hostConfigView.setText("mob环境:\n" + HttpApiImpl.getApiUrl(this) + "\n\n");
        hostConfigView.append("doota环境:\n" + HttpApiImpl.getDootaUrl(this));

        hostConfigView.setOnClickListener(this);

        TextView custom_edit_view = (TextView) findViewById(R.id.mls__force__split_panel)
                .findViewById(R.id.mls__force__split);
        // Shows the stored value for this key; tapping the label opens showCustomEditDialog to
        // edit it.
        custom_edit_view.setText("__mls__force__split:" + AppPrefs.getSetting(getApplicationContext(), "__mls__force__split"));
        custom_edit_view.setOnClickListener(this);

        TextView accountConfigView = (TextView) findViewById(R.id.account_setting_panel)
                .findViewById(R.id.account_setting);
        accountConfigView.setText("account环境:\n" + HttpApiImpl.getAccountUrl(this));

        accountConfigView.setOnClickListener(this);


        TextView imConfigView = (TextView) findViewById(R.id.im_setting_panel)
                .findViewById(R.id.im_setting);
        imConfigView.setText("im环境:\n" + HttpApiImpl.getImUrl(this));

        imConfigView.setOnClickListener(this);

        TextView fastpayConfigView = (TextView) findViewById(R.id.fastpay_setting_panel)
                .findViewById(R.id.fastpay_setting);

        fastpayConfigView.setText("快捷支付环境:\n" + HttpApiImpl.getFastPayUrl(this));
        fastpayConfigView.setOnClickListener(this);

        TextView wapConfigView = (TextView) findViewById(R.id.wap_setting);
        wapConfigView.setText("wap环境:\n" + HttpApiImpl.getWapUrl(this));
        // The wap label and its surrounding layout both handle clicks, and onClick sends both ids
        // to the same editor.
        findViewById(R.id.layout_wap_setting).setOnClickListener(this);

        findViewById(R.id.wap_setting).setOnClickListener(this);
        findViewById(R.id.standard_env).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each request code passed here has a matching case in onActivityResult. An id with no
        // case here is ignored.
        switch (v.getId()) {
            case R.id.host_setting_setting: {
                Intent intent = new Intent(this, ChangeApiEnv.class);
                startActivityForResult(intent, 30001);
                break;
            }
            // The break after this block ends the case, so control does not fall through into the
            // im case.
            case R.id.account_setting: {
                Intent intent = new Intent(getApplicationContext(), ChangeAccountEnv.class);
                startActivityForResult(intent, 30004);
            }
            break;
            case R.id.im_setting: {
                Intent intent = new Intent(getApplicationContext(), ChangeImEnv.class);
                startActivityForResult(intent, 30002);
                break;
            }
            case R.id.fastpay_setting: {
                Intent intent = new Intent(getApplicationContext(), ChangeFastPayEnv.class);
                startActivityForResult(intent, 30003);
                break;
            }
            // The wap editor returns under request code 30002. Its result is handled by the 30002
            // branch below, including the toast text that branch shows.
            case R.id.wap_setting:
            case R.id.layout_wap_setting:
                Intent intent = new Intent(getApplicationContext(), ChangeWapEnv.class);
                startActivityForResult(intent, 30002);
                break;
            case R.id.mls__force__split:
                showCustomEditDialog();
                break;
            case R.id.standard_env:
                startActivityForResult(new Intent(this, ChangeStandardEnvironment.class), 30009);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh. A cancelled editor, or an unknown code, leaves the
        // displayed values as they are.
        switch (requestCode) {
            case 30001:
                if (resultCode == Activity.RESULT_OK) {
                    // After the API environment changes, these three overrides are set to empty
                    // strings before the labels are redrawn.
                    HttpApiImpl.urlPrefix = "";
                    HttpApiImpl.urlSuffix = "";
                    UrlConfig.overrideBaseUrl = "";
                    showEnvironmentInfo();
                }
                break;
            case 30002:
                if (resultCode == Activity.RESULT_OK) {
                    showEnvironmentInfo();
                    CustomToast.makeToast(getApplicationContext(), "im environment has change.", 2000).show();
                }
                break;
            case 30003:
                if (resultCode == Activity.RESULT_OK) {
                    showEnvironmentInfo();
                    CustomToast.makeToast(getApplicationContext(), "fastpay environment has change.", 2000).show();
                }
                break;
            case 30004:
                if (resultCode == Activity.RESULT_OK) {
                    showEnvironmentInfo();
                    CustomToast.makeToast(getApplicationContext(), "account environment has change.", 2000).show();
                }
                break;
            case 30009:
                if (resultCode == Activity.RESULT_OK) {
                    showEnvironmentInfo();
                }
                break;
        }
    }

    /**
     * 自定义编辑弹出框
     */
    private void showCustomEditDialog() {
        // The EditText is handed to CustomEditListener when the dialog is built, so that listener
        // can read its text once the positive button is pressed. The negative button has no
        // listener and simply closes the dialog.
        View contentView = View.inflate(this, R.layout.dialog_custom_edit_layout, null);
        EditText editText = (CustomEditText) contentView.findViewById(R.id.custom_edit_text);
        editText.setHint("请输入内容");
        new MessageBoxDialog.MessageBoxBuilder(this, 2)
                .setMessage("请输入内容", R.style.MessageBoxMessageStyle)
                .setCustomView(contentView)
                .setPositiveButton("确定", R.style.DoneButtonStyle, 0, new CustomEditListener(this, editText))
                .setNegativeButton("取消", R.style.CancelButtonStyle, 0, null)
                .create()
                .show();
    }
}
