/*
 * Lets a supplier set three agent-level values under one of two condition types, chosen by radio
 * buttons, each with its own input layout held in a ViewStub. Setting up the views shows a dialog
 * and requests the current agent settings. Confirm checks that all three values are present and
 * numeric, and that level 1 ≥ level 2 ≥ level 3. It then posts them with the type. Leaving with
 * any input filled asks first through a dialog.
 */
package com.valnorix.circle.supplier.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.util.FontManager;
import com.valnorix.circle.util.SpanUtils;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.DeletableEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 设置代理分销条件
 */
public class SupplierProxyConditionActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private CustomTextView backButton;
    RadioGroup conditionGroup;
    RadioButton orderNumRadio;
    RadioButton orderTotalRadio;
    /**
     * Each stub holds one condition layout; inflating it swaps the stub for that layout in the
     * view tree.
     */
    private ViewStub orderNumStub;
    private ViewStub orderTotalStub;
    private CustomTextView confirmButton;

    DeletableEditText proxy1stInput;
    DeletableEditText proxy2ndInput;
    DeletableEditText proxy3rdInput;
    /**
     * 1: 选中 rb_order_num
     * 2: 选中其他条件
     */
    int conditionType = 1;

    /**
     * The layout whose three inputs readInputs reads; it starts as the inflated order-number
     * layout and onCheckedChanged replaces it.
     */
    View currentLayout;
    /**
     * Trimmed input text, refreshed by readInputs before every check.
     */
    String level1Discount;
    String level2Discount;
    String level3Discount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_proxy_condition);
        initViews();
    }

    private void loadAgentSetting() {
        showValnorixDialog();
        // GET with no parameters; the reply goes to a SupplierProxyConditionCallback built with
        // this activity.
        ApiClient.getInstance().get(this, "fenxiao/sp_agent_setting", null, new SupplierProxyConditionCallback(this));
    }

    private void initViews() {
        backButton = (CustomTextView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        conditionGroup = (RadioGroup) findViewById(R.id.rg_condition);
        conditionGroup.setOnCheckedChangeListener(this);
        orderNumRadio = (RadioButton) findViewById(R.id.rb_order_num);
        orderNumRadio.setText(SpanUtils.buildStyledText(orderNumRadio.getText().toString(), 1.1f, 0, 4, Color.parseColor("#cccccc")));
        orderNumRadio.setTypeface(FontManager.typeface);
        orderTotalRadio = (RadioButton) findViewById(R.id.rb_order_total);
        orderTotalRadio.setText(SpanUtils.buildStyledText(orderTotalRadio.getText().toString(), 1.1f, 0, 4, Color.parseColor("#cccccc")));
        orderTotalRadio.setTypeface(FontManager.typeface);
        orderNumStub = (ViewStub) findViewById(R.id.order_num);
        // Only the order-number layout is inflated now; the order-total stub stays as it is until
        // its radio is chosen.
        currentLayout = orderNumStub.inflate();
        orderTotalStub = (ViewStub) findViewById(R.id.order_total);

        confirmButton = (CustomTextView) findViewById(R.id.comfirm);
        confirmButton.setOnClickListener(this);

        loadAgentSetting();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == confirmButton) {
            readInputs();
            try {
                // The empty check runs first; parsing text such as "abc" then throws
                // NumberFormatException, which the catch below turns into a single toast.
                if (TextUtils.isEmpty(level1Discount) || TextUtils.isEmpty(level2Discount)
                        || TextUtils.isEmpty(level3Discount)) {
                    CustomToast.makeToast(this, "代理优惠不能为空", 2000).show();
                } else if (Float.parseFloat(level1Discount) < Float.parseFloat(level2Discount)) {
                    CustomToast.makeToast(this, "低级代理条件设置不得高于高级别代理", 2000).show();
                } else if (Float.parseFloat(level2Discount) < Float.parseFloat(level3Discount)) {
                    CustomToast.makeToast(this, "低级代理条件设置不得高于高级别代理", 2000).show();
                } else {
                    submitCondition(conditionType, level1Discount, level2Discount, level3Discount);
                }
            } catch (NumberFormatException e) {
                CustomToast.makeToast(this, "请输入有效的数字", 2000).show();
            }
        }
    }

    private void readInputs() {
        // The same three ids are looked up in whichever layout is current, so the values read
        // belong to the condition type shown.
        proxy1stInput = (DeletableEditText) currentLayout.findViewById(R.id.proxy_1st);
        proxy2ndInput = (DeletableEditText) currentLayout.findViewById(R.id.proxy_2nd);
        proxy3rdInput = (DeletableEditText) currentLayout.findViewById(R.id.proxy_3rd);
        level1Discount = proxy1stInput.getText().toString().trim();
        level2Discount = proxy2ndInput.getText().toString().trim();
        level3Discount = proxy3rdInput.getText().toString().trim();
    }

    @Override
    public void onBackPressed() {
        readInputs();
        // Leaves at once only when all three inputs are empty; any text brings up the abandon
        // dialog.
        if (TextUtils.isEmpty(level1Discount) && TextUtils.isEmpty(level2Discount)
                && TextUtils.isEmpty(level3Discount)) {
            super.onBackPressed();
        } else {
            showAbandonDialog();
        }
    }


    private void showAbandonDialog() {
        // The positive and negative buttons go to ConditionExitListener and
        // ConditionCancelListener, each built with this activity.
        new MessageBoxDialog.MessageBoxBuilder(this, 2)
                .setMessage(R.string.poster_msg_abandon, R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new ConditionExitListener(this))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new ConditionCancelListener(this))
                .create().show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any id other than rb_order_num counts as type 2.
        boolean isNumChecked = id == R.id.rb_order_num;
        conditionType = isNumChecked ? 1 : 2;
        // Making a ViewStub visible inflates it the first time, so the order-total layout first
        // exists here; the lookup below relies on this.
        orderNumStub.setVisibility(isNumChecked ? View.VISIBLE : View.GONE);
        orderTotalStub.setVisibility(id == R.id.rb_order_total ? View.VISIBLE : View.GONE);
        currentLayout = findViewById(isNumChecked ? R.id.layout_order_num : R.id.layout_order_total);
    }

    /**
     * Posts the type and the levels as form pairs; levels must hold at least three values, sent in
     * order as level1 to level3, and the reply goes to ConditionSaveCallback.
     */
    public void submitCondition(int conditionType, String... levels) {
        showValnorixDialog();
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", String.valueOf(conditionType)));
        params.add(new BasicNameValuePair("level1", levels[0]));
        params.add(new BasicNameValuePair("level2", levels[1]));
        params.add(new BasicNameValuePair("level3", levels[2]));
        ApiClient.getInstance().post(this, "fenxiao/sp_agent_setting_update", params, new ConditionSaveCallback(this));
    }
}
