/*
 * Shows a failed quick payment or card binding: the failure reason, price, order ID and payment ID
 * from the intent extras, under a title chosen by operType. initData must run before initViews
 * because the views are filled from its fields. The back button returns to the bank list for a
 * binding and otherwise just closes this screen.
 */
package com.valnorix.circle.purse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;

/**
 * 快捷支付或绑卡失败界面
 */
public class MLSPayFastPayPayFailedActivity extends BaseActivity implements View.OnClickListener {

    private String failedMsg = "";
    private String totalPrice = "";
    private String orderId = "";
    private String payId = "";

    private int operType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    /**
     * 初始化页面传递数据
     */
    protected void initData() {

        Intent intent = getIntent();
        // Missing extras come back as null; TextUtils.isEmpty below treats null the same as an
        // empty string.
        failedMsg = intent.getStringExtra("failed_msg");
        totalPrice = intent.getStringExtra("total_price");
        orderId = intent.getStringExtra("order_id");
        payId = intent.getStringExtra("pay_id");
        // Defaults to 4 when the extra is absent, which gives the binding title.
        operType = intent.getIntExtra("oper_type", 4);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setContentView(R.layout.order_fastpay_failed_layout);

        initTitle();

        TextView reasonText = (TextView) findViewById(R.id.order_fastpay_failed_tips_reason);
        TextView totalPriceText = (TextView) findViewById(R.id.order_fastpay_failed_price);
        TextView orderIdText = (TextView) findViewById(R.id.order_fastpay_failed_orderid);
        TextView payIdText = (TextView) findViewById(R.id.order_fastpay_failed_payid);

        // The reason row is hidden when there is no message, so no blank reason line is shown.
        if (TextUtils.isEmpty(failedMsg)) {
            reasonText.setVisibility(View.GONE);
        } else {
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText(failedMsg);
        }
        totalPriceText.setText(totalPrice);
        orderIdText.setText(orderId);
        payIdText.setText(payId);

        View orderIdLayout = findViewById(R.id.layout_order_id);

        // Only the order row can be hidden; the price and payment ID are always set, even when
        // null.
        if (TextUtils.isEmpty(orderId)) {
            orderIdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.title);

        // Operations 3 and 4 share the binding title; every value outside 2, 3 and 4 gets the
        // payment title.
        switch (operType) {
            case 2:// 支付认证
                titleText.setText(R.string.order_fastpay_failed_title_autonym);
                break;
            case 3:// 绑定银行卡
            case 4:// 绑定银行卡认证
                titleText.setText(R.string.order_fastpay_failed_title_bind);
                break;
            default:
                titleText.setText(R.string.order_fastpay_failed_title_pay);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                switch (operType) {
                    case 3:// 绑定银行卡
                        Intent intent = new Intent(this, MLSPayBankListActivity.class);
                        // With CLEAR_TOP, an existing bank list activity in the task is brought
                        // forward and the activities above it are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
        }
    }
}
