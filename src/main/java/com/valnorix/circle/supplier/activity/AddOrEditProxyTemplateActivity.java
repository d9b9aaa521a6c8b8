/*
 * Collects a template title and three numeric level conditions. The form starts blank for a new
 * template, or is prefilled from a template passed in the launching intent under "data". On
 * confirm, the input is checked for a non-empty title, numeric levels and a non-increasing order
 * from level one to level three. It is then sent as name-value pairs to the
 * "fenxiao/spAgentTempEdit" endpoint with an add or edit type. The mode field, set in initViews,
 * picks that type, and the template field supplies the id for edits.
 */
package com.valnorix.circle.supplier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.dialog.MessageBoxDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddOrEditProxyTemplateActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomEditText titleInput;
    private CustomEditText level1Input;
    private CustomEditText level2Input;
    private CustomEditText level3Input;
    /**
     * 1 means adding and 0 means editing; initViews overwrites this from whether a template
     * arrived, so the initial value only matters before that call.
     */
    private int mode = 1;// 默认为1；0:编辑

    /**
     * Null when the intent carries no "data" extra, which puts the screen in add mode.
     */
    ProxyTemplateModel.Data.ProxyPriceTemplate template;

    /**
     * The typeValue string of each constant is what gets sent as the request's "type" parameter.
     */
    public enum TemplateOperation {
        ADD("add"),
        EDIT("edit"),
        DELETE("delete");

        TemplateOperation(String typeValue) {
            this.typeValue = typeValue;
        }

        private String typeValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_proxy_template);
        // Must be read before initViews, because initViews chooses the mode and prefills the
        // fields from it.
        template = getIntent().getParcelableExtra("data");
        initViews();
    }

    private void initViews() {
        titleInput = (CustomEditText) findViewById(R.id.et_template_title);
        level1Input = (CustomEditText) findViewById(R.id.et_level1);
        level2Input = (CustomEditText) findViewById(R.id.et_level2);
        level3Input = (CustomEditText) findViewById(R.id.et_level3);
        if (template != null) { // 编辑
            mode = 0;
            titleInput.setText(template.title);
            level1Input.setText(template.levelOne);
            level2Input.setText(template.levelTwo);
            level3Input.setText(template.levelThree);
        } else {
            mode = 1;
        }
        // The right button is shown only when editing an existing template.
        topBar.setRightVisiable(template == null ? View.GONE : View.VISIBLE);
        topBar.setTitle(template == null ? R.string.add_temple_text
                : R.string.edit_temple_text);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) { //验证用户输入
            case R.id.confirm_btn:
                String title = titleInput.getText().toString().trim();
                String level1 = level1Input.getText().toString().trim();
                String level2 = level2Input.getText().toString().trim();
                String level3 = level3Input.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    CustomToast.makeToast(this, "模板名称不能为空!", 2000).show();
                } else if (!isNumber(level1) || !isNumber(level2) || !isNumber(level3)) {
                    CustomToast.makeToast(this, "代理条件必须为数字!", 2000).show();
                } else if (Float.parseFloat(level1) >= Float.parseFloat(level2)) {
                    if (Float.parseFloat(level2) >= Float.parseFloat(level3)) {
                        if (mode == 1) { // 新增
                            addOrEditTemplate(null, TemplateOperation.ADD, title, level1, level2, level3);
                        } else {
                            if (template != null) {
                                // The comparison is on the trimmed strings, not the numbers, so
                                // changing "5" to "5.0" still counts as an edit and sends a
                                // request.
                                if (TextUtils.equals(template.title, title)
                                        && TextUtils.equals(template.levelOne, level1)
                                        && TextUtils.equals(template.levelTwo, level2)
                                        && TextUtils.equals(template.levelThree, level3)) {
                                    // Nothing changed, so the screen closes without a network
                                    // call.
                                    finish();
                                } else {
                                    addOrEditTemplate(template.templateId, TemplateOperation.EDIT, title, level1, level2, level3);
                                }
                            }
                        }
                    } else {
                        CustomToast.makeToast(this,
                                "低级代理条件设置不得高于高级别代理", 2000)
                                .show();
                    }
                } else {
                    CustomToast.makeToast(this,
                            "低级代理条件设置不得高于高级别代理", 2000)
                            .show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        final String title = titleInput.getText().toString().trim();
        final String level1 = level1Input.getText().toString().trim();
        final String level2 = level2Input.getText().toString().trim();
        final String level3 = level3Input.getText().toString().trim();
        // Any non-blank field, including fields prefilled in edit mode, makes back ask for
        // confirmation instead of leaving at once.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(level1)
                && TextUtils.isEmpty(level2) && TextUtils.isEmpty(level3)) {
            super.onBackPressed();
        } else {
            showConfirmDialog(R.string.poster_msg_abandon);
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        showConfirmDialog(R.string.proxy_condition_template);
    }

    /**
     * The same message id is given to both the dialog text and the positive-button listener, so
     * one listener class serves both the abandon prompt and the right-button prompt.
     */
    private void showConfirmDialog(int msgId) {
        new MessageBoxDialog.MessageBoxBuilder(this, 2)
                .setMessage(msgId, R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle,
                        R.drawable.btn_positive_bg, new TemplateDeleteListener(this, msgId))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle,
                        R.drawable.btn_negative_bg, new DismissDialogListener(this))
                .create().show();
    }

    /**
     * Float.parseFloat also accepts forms such as "1e3" or "-2", so those pass as numbers.
     */
    private static boolean isNumber(String value) {
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 新增/编辑模板
     * @param operation 操作类型
     */
    public void addOrEditTemplate(String tempId, TemplateOperation operation, String title, String level1, String level2, String level3) {
        showValnorixDialog();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // tempId is null for an add and comes from template.templateId for an edit.
        params.add(new BasicNameValuePair("temp_id", tempId));
        params.add(new BasicNameValuePair("type", operation.typeValue));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("level_one", level1));
        params.add(new BasicNameValuePair("level_two", level2));
        params.add(new BasicNameValuePair("level_three", level3));
        // The response is handed to a TemplateSaveCallback built with this activity.
        ApiClient.getInstance().request(this, "fenxiao/spAgentTempEdit",
                params, new TemplateSaveCallback(this));
    }
}
