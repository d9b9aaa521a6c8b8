/*
 * Runs a two-step payment screen. In STEP1 the user enters an amount, which is validated and sent
 * with requestGoodsPayment. On success PayCallback moves the screen to STEP2, showing the QR code
 * and the formatted amount. MoneyWatcher enables the next button as text is typed, and the
 * bt_to_wchart click loads the response's image and shares it through QrLoadCallback. btnNext,
 * qrImage and payInfo are package-private so those helper classes can change them.
 */
package com.valnorix.circle.wxpay;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.WxPayApi;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.wxapi.WxShareHelper;
import com.valnorix.circle.wxpay.model.PayResponse;

public class WXPayActivity extends BaseActivity implements View.OnClickListener {

    CustomTextView btnNext;

    enum Step {
        STEP1,
        STEP2
    }

    private Step step = Step.STEP1;

    private CustomTextView btnBack;

    private CustomTextView circleTitle;

    ImageView qrImage;

    private TextView moneyText;

    private CustomEditText moneyInput;

    PayResponse payInfo;

    private LinearLayout step1Layout;

    private LinearLayout step2Layout;

    private String currencySign = "￥ ";

    /**
     * Set only on a valid next click and read by the STEP2 branch of setStep, which PayCallback
     * reaches only after that request.
     */
    private Double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        initViews();
    }

    private void initViews() {
        btnBack = (CustomTextView) findViewById(R.id.btn_back);
        circleTitle = (CustomTextView) findViewById(R.id.circle_title);
        btnNext = (CustomTextView) findViewById(R.id.btn_next);
        moneyText = (TextView) findViewById(R.id.tv_money_count);
        qrImage = (ImageView) findViewById(R.id.iv_pay_code);
        step1Layout = (LinearLayout) findViewById(R.id.step1);
        step2Layout = (LinearLayout) findViewById(R.id.step2);
        // Called before progressBar is assigned, which works because the STEP1 branch of setStep
        // does not use progressBar.
        setStep(Step.STEP1);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        moneyInput = (CustomEditText) findViewById(R.id.et_money_count);
        moneyInput.requestFocus();
        moneyInput.addTextChangedListener(new MoneyWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                String inputContent = moneyInput.getText().toString().trim();
                if (validateMoney(inputContent)) {
                    // The parsed Double is kept for display, while the trimmed input string is
                    // what is sent to the API.
                    money = Double.valueOf(inputContent);
                    Message msg = handler.obtainMessage();
                    // show the loading indicator
                    msg.what = 402;
                    handler.sendMessage(msg);
                    WxPayApi.getInstance().requestGoodsPayment(this, inputContent, new PayCallback(this));
                }
                break;
            case R.id.bt_to_wchart:
                // Relies on payInfo having been set by a successful PayCallback.
                loadPayCode(payInfo);
                break;
            default:
                break;
        }
    }

    private boolean validateMoney(String financeYuan) {
        if (TextUtils.isEmpty(financeYuan)) {
            CustomToast.makeToast(this, getString(R.string.input_right_money), 2000).show();
            return false;
        }
        Double finance;
        try {
            finance = Double.valueOf(financeYuan);
        } catch (NumberFormatException e) {
            CustomToast.makeToast(this, getString(R.string.waring_money), 2000).show();
            return false;
        }
        // Amounts below 0.01 are rejected: "0.005" gives -0.005 and fails, while "0.01" gives 0
        // and passes. A negative number also fails here.
        if (finance - 0.01 < 0) {
            CustomToast.makeToast(this, getString(R.string.waring_money), 2000).show();
            return false;
        }
        return true;
    }

    private void loadPayCode(PayResponse response) {
        if (WxShareHelper.checkWechatReady(this, true)) {
            String imgUrl = response.data.imageUrl;
            // Only a null image url is reported; an empty string is still passed to the loader.
            if (imgUrl != null) {
                ImageUtils3.loadAsync(imgUrl, new QrLoadCallback(this, response), this);
            } else {
                CustomToast.makeToast(this, "url为null", 2000).show();
            }
        }
    }

    void setStep(Step s) {
        step = s;
        if (Step.STEP1 == step) {
            btnNext.setText(R.string.next_text);
            btnNext.setTextColor(getResources().getColor(R.color.next_bt_gray));
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
        } else if (Step.STEP2 == step) {
            // STEP2 hides the next button, the progress bar and the soft keyboard. The STEP1
            // branch sets the button's text and colour but not its visibility.
            btnNext.setVisibility(View.INVISIBLE);
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            DensityUtil.hideSoftInput(this, moneyText);
            String moneyStr = money + "";
            moneyStr = trimTrailingZero(moneyStr);
            moneyText.setText(currencySign + moneyStr);
        }
    }

    private String trimTrailingZero(String moneyStr) {
        // Drops only a trailing ".0": 12.0 prints as "12.0" and becomes "12", while 12.5 stays
        // "12.5".
        if (moneyStr.endsWith(".0")) {
            moneyStr = moneyStr.substring(0, moneyStr.indexOf("."));
        }
        return moneyStr;
    }
}
