/*
 * Wallet home screen for a merchant. It takes the purse id (extra "r") and the shop id from the
 * intent. On every resume it sends up to five requests, whose callbacks write directly into its
 * package-visible fields and views. Balance and frozen amounts arrive separately; both callbacks
 * post UPDATE_ACCOUNT, and onStateChanged redraws the total for that state only once both amounts
 * are known. The stored real-name reply gates the withdraw button: verified users go to a
 * behaviour check, while others are asked to verify first.
 */
package com.valnorix.circle.purse.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.CaptureActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.purse.api.ShopReportApi;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.purse.model.RealNameResponse;
import com.valnorix.circle.purse.model.VerifyBankDataModel;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomTextView;

/**
 * 钱包主界面
 *
 */
public class ProfilePurseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action matched by PurseUpdateReceiver. The receiver is registered in onCreate and
     * unregistered in onDestroy, so a broadcast sent in between reloads the real-name status.
     */
    public static final String PURSE_RECEIVER_ACTION_UPDATE = "com.valnorix.circle.purse.activity.ProfilePurseActivity";

    /**
     * 余额 ，冻结资金
     */
    private TextView overText;
    /**
     * 今日订单
     */
    TextView todayOrder;
    /**
     * 今日营收
     */
    TextView todayIncome;
    /**
     * 累计订单
     */
    TextView totalOrder;
    /**
     * 累计营收
     */
    TextView totalIncome;

    /**
     * Shows the usable balance; written by AccountInfoCallback.
     */
    TextView usableAccount ;
    /**
     * Shows the frozen amount; written by FrozenAmountCallback.
     */
    TextView freezeAccount ;

    /**
     * Bottom prompt; PurseStatusCallback hides it only for a reply whose code and status are both
     * 0, and shows it otherwise.
     */
    LinearLayout promptBottomLayout ;

    /** 可用余额，冻结资金 */
    double usableAmount = -1, freezeAmount = -1;
    /**
     * State posted by both amount callbacks and matched in onStateChanged. Both amounts start at
     * -1, so no total is drawn until both replies have set them.
     */
    public static final int UPDATE_ACCOUNT = 2049;
    /**
     * Seeded from the "r" extra and overwritten by AccountInfoCallback with result.result. Later
     * requests, the bank list intent and the withdraw intent use whatever value it holds at that
     * moment.
     */
    String purseId;
    int purseType;
    private String shopId;
    /**
     * Latest successful real-name reply. It is null until AutonymCheckCallback stores one, and
     * while it is null the withdraw button and startAutonymFlow do nothing.
     */
    RealNameResponse autonymInfo = null;

    private TextView withdrawText;

    private TextView freezeText;

    private CustomTextView extractMoneyButton;
    private CustomTextView financialDetailsButton;

    /**
     * Built together with the activity, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new PurseUpdateReceiver(ProfilePurseActivity.this);

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
        case UPDATE_ACCOUNT:
            // A value still at -1 means that amount's reply has not arrived yet, so adding now
            // would show a wrong total.
            if (usableAmount < 0 || freezeAmount < 0) {
                return;
            }
            // Example: usableAmount 12.5 and freezeAmount 3 give the string "15.5", which
            // formatPriceString then formats.
            overText.setText(AppUtils.formatPriceString(usableAmount + freezeAmount + ""));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_purse);

        // onResume sends loadFrozenAmount and loadAutonymInfo with this initial value before the
        // account reply can replace it.
        purseId = getIntent().getStringExtra("r");
        shopId = getIntent().getStringExtra("shop_id");

        bindViews();
        // Must run after bindViews, because the buttons it uses are looked up there.
        setClickListeners();

        registerUpdateReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The requests are sent in this order, but their replies can arrive in any order; this is
        // why the total waits for both amounts. Running them on each resume refreshes the screen
        // after returning from other screens.
        loadAccountInfo();
        loadFrozenAmount();
        loadAutonymInfo(false);
        loadBalanceInfo(shopId);
        loadPurseStatus(shopId);
    }

    /**
     * 绑定广播接收者
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PURSE_RECEIVER_ACTION_UPDATE);
        registerReceiver(updateReceiver, filter);
    }

    /**
     * 取视图
     */
    private void bindViews() {
        overText = (TextView) findViewById(R.id.tv_over);
        extractMoneyButton = (CustomTextView) findViewById(R.id.bt_extract_money);
        financialDetailsButton = (CustomTextView) findViewById(R.id.bt_financial_details);
        totalIncome = (TextView) findViewById(R.id.total_income);
        todayIncome = (TextView) findViewById(R.id.today_income);
        totalOrder = (TextView) findViewById(R.id.total_order);
        todayOrder = (TextView) findViewById(R.id.today_order);
        promptBottomLayout = (LinearLayout) findViewById(R.id.prompt_bottom_layout);
        usableAccount = (TextView) findViewById(R.id.usable_account);
        freezeAccount = (TextView) findViewById(R.id.freeze_account);
        withdrawText = (TextView) findViewById(R.id.tv_withdraw);
        freezeText = (TextView) findViewById(R.id.tv_freeze);
    }

    /**
     * 绑定控件的点击事件
     */
    private void setClickListeners() {
        extractMoneyButton.setOnClickListener(this);
        financialDetailsButton.setOnClickListener(this);
        findViewById(R.id.layout_over).setOnClickListener(this);
    }

    /**
     * 获取商家打款开通状态
     * 
     * */
    private void loadPurseStatus(String shopId) {
        // Without a shop id, neither the status nor the sales stats are requested, so the prompt
        // and the stat fields keep their layout defaults.
        if(!TextUtils.isEmpty(shopId)){
            showValnorixDialog();
            ShopReportApi.getInstance().fetchSettlementRecentList(this,shopId,new PurseStatusCallback(this));
        }
    }

    /**
     * 获取商家今日,累计订单,收入
     *
     **/
    private void loadBalanceInfo(String shopId) {
        if(!TextUtils.isEmpty(shopId)){
            showValnorixDialog();
            ShopReportApi.getInstance().fetchOrderReport(this,shopId,new BalanceCallback(this));
        }

    }


    /**
     * 请求市场化钱包的账户信息，主要用于获取Id和type
     */
    private void loadAccountInfo() {
        showValnorixDialog();
        WalletApi walletApi = new WalletApi(ProfilePurseActivity.this);
        walletApi.getAccountBalance(this, purseId, new AccountInfoCallback(this));
    }

    /**
     * 请求市场化钱包的商家账户信息
     */
    private void loadFrozenAmount() {
        // Unlike the other loaders, this one opens no loading dialog, although
        // FrozenAmountCallback still calls dismissDialog.
        WalletApi walletApi = new WalletApi(ProfilePurseActivity.this);
        walletApi.getMerchantAccountInfo(this, purseId, new FrozenAmountCallback(this));
    }

    /**
     * 请求实名认证信息
     */
    void loadAutonymInfo(boolean startForRealName) {
        showValnorixDialog();
        WalletApi walletApi = new WalletApi(ProfilePurseActivity.this);
        walletApi.isRealName(this, purseId, new AutonymCheckCallback(this, startForRealName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_test:
            Intent intent = new Intent(ProfilePurseActivity.this, CaptureActivity.class);
            startActivity(intent);
            break;

        case R.id.ll_freeze:
            /**
             * 跳转等待入账界面 (h5页面)
             */
            String subsistenceStr = "http://wallet.example/supplier/transit";
            UrlRouter.parseProtocol(UrlConfig.resolveMdWapUrl(this,subsistenceStr),this);
            break;

        case R.id.bt_extract_money:
            // Before any real-name reply arrives the tap does nothing; verified users go on to the
            // behaviour check, and everyone else gets the verification prompt.
            if(autonymInfo != null){
                if(autonymInfo.isRealNameVerified()){
            checkWithdraw();
                }else{
                ToAutonymDialog("下次再说", "立即认证");
                }
            }
            break;
        case R.id.bankcard_icon:
            //查看银行卡
            Intent intentBank = new Intent(ProfilePurseActivity.this, MyBankListActivity.class);
            intentBank.putExtra("r", purseId);
            startActivity(intentBank);
            break;
         
        case R.id.bt_financial_details:

            // The bill page URL is resolved with purseId and then handed to UrlRouter together
            // with the same id.
            UrlRouter.handleProtocol(UrlConfig.resolveUrl(getApplicationContext(),
                            "bill?from=weiquan#/cash", purseId),
                    ProfilePurseActivity.this,
                    purseId);

            break;
        case R.id.prompt_bottom_layout:
            Intent promptIntent = new Intent(this, WebActivity.class);
            String pymAppCash = "http://wallet.example/finance";
            promptIntent.putExtra("uri", pymAppCash);
            this.startActivity(promptIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Request code for the bank card verification screen started by startAutonymFlow.
     */
    private final static int REQUEST_VERIFY_BANKCARD = 199;

    /**
     * 是否需要实名认证
     *
     * @param btn1 取消按钮文字
     * @param btn2 确认按钮文字
     */
    public void ToAutonymDialog(String btn1, String btn2) {

        // btn2 labels the positive button, which starts the real-name flow; btn1 labels the
        // negative button, which only closes the dialog.
        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(ProfilePurseActivity.this,
                2);
        builder.setMessage("提现请先完成实名认证", R.style.MessageBoxMessageStyle)

                .setPositiveButton(btn2, R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                        new AutonymConfirmListener(this)).setNegativeButton(btn1, R.style.CancelButtonStyle,
                                R.drawable.btn_negative_bg, new CancelDialogListener(this)).create().show();
    }

    /**
     * 进入实名认证流程
     */
    final void startAutonymFlow() {
        // Verified users see their stored name and identity number in AutonymStatusActivity.
        // Everyone else goes to bank card verification with operType 2 and the purse id as
        // parentKey, started for a result with REQUEST_VERIFY_BANKCARD.
        if(autonymInfo != null){
            if(autonymInfo.isRealNameVerified()){
                Intent intent = new Intent(ProfilePurseActivity.this, AutonymStatusActivity.class);
                intent.putExtra("real_name", autonymInfo.info.name);
                intent.putExtra("user_id", autonymInfo.info.identityNo);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, MLSPayVerifyBankActivity.class);
                VerifyBankDataModel verifyBankDataModel = new VerifyBankDataModel();
                verifyBankDataModel.operType = 2;
                verifyBankDataModel.parentKey = purseId;
                intent.putExtra("verify_bank_data_model", verifyBankDataModel);
                startActivityForResult(intent, REQUEST_VERIFY_BANKCARD);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerUpdateReceiver in onCreate; the receiver holds this activity, so it
        // is removed here as the activity goes away.
        unregisterReceiver(updateReceiver);
    }
    /**
     * 提现检查
     */ 
    private void checkWithdraw() {
        // WithdrawCheckCallback reads the reply and either opens the withdraw screen or shows a
        // risk notice.
        showValnorixDialog();
        WalletApi api = new WalletApi(ProfilePurseActivity.this);
        api.checkUserBehavior(this, purseId, new WithdrawCheckCallback(this));
    }
  

}
