/*
 * Lists bank cards on one of two pages chosen by the "defaultPage" extra: "PAYCASHBANKLISTS" (the
 * default) uses BankListAdapter, and "WITHDRAWBANKLISTS" uses WithdrawBankListAdapter. onCreate
 * registers an update receiver, then initViews reads the intent extras and calls refreshBankList,
 * which installs the matching header and adapter and starts the matching WalletApi request behind
 * a loading dialog. The bind-card buttons open MLSPayVerifyBankActivity for a result, and a
 * RESULT_OK return reloads the current page's list.
 */
package com.valnorix.circle.purse.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.purse.bank.BankListAdapter;
import com.valnorix.circle.purse.bank.WithdrawBankListAdapter;
import com.valnorix.circle.purse.model.VerifyBankDataModel;

public class MLSPayBankListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action of the broadcast that reloads the withdrawal cards (BankInfoCallback sends it once a
     * card is bound).
     */
    public static final String BANKLIST_RECEIVER_ACTION_UPDATE = "com.valnorix.circle.purse.activity.MLSPayBankListActivity";
    /**
     * These entry codes are compared with the "type" extra; here only the withdrawal code is
     * tested, to pick bankType on the pay page.
     */
    public static String MlSPAYBANKLSIT_PAY = "1";//绑卡入口为支付
    public static String MlSPAYBANKLSIT_WITHDRAW = "2";//绑卡入口为提现
    public static String MlSPAYBANKLSIT_RECHARGE = "3";//绑卡入口为充值
    public static String MlSPAYBANKLSIT_ISAUTONYM = "4";//该银行有实名认证

    ListView bankListView;
    LinearLayout emptyLayout;
    TextView addButton;

    BankListAdapter payAdapter;
    WithdrawBankListAdapter withdrawAdapter;

    private String realName, accountName, myBalance, withdrawBalance;

    /**
     * Both values are sent as request parameters. bankType starts at "9"; refreshBankList changes
     * it to "1" on the pay page for non-withdrawal entries and resets it to "9" on the withdrawal
     * page.
     */
    private String listType = "5";//分类
    private String bankType = "9";//分类
    private String defaultPage = "PAYCASHBANKLISTS"; // WITHDRAWBANKLISTS、PAYCASHBANKLISTS;
    /**
     * This stays at the withdrawal entry unless the "type" extra is non-empty. For example, type
     * "1" on the pay page makes bankType "1".
     */
    private String type = MlSPAYBANKLSIT_WITHDRAW; //默认绑定入口
    private String defaultTitle = "银行列表";

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybanklist_layout);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(BANKLIST_RECEIVER_ACTION_UPDATE);
        // This is paired with unregisterReceiver in onDestroy. The receiver field is set by its
        // initializer when the activity is constructed, so it is already non-null here.
        registerReceiver(updateReceiver, updateFilter);
        initViews();
    }

    /**
     * Built with a reference to this activity and registered for BANKLIST_RECEIVER_ACTION_UPDATE
     * in onCreate.
     */
    private BroadcastReceiver updateReceiver = new BankListReceiver(this);

    @SuppressLint("NewApi")
    private void initViews() {
        inflater = getLayoutInflater();

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.go_to_bind_card).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        addButton = (TextView) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        bankListView = (ListView) findViewById(R.id.bankListView);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_nobanklist);

        // Both the list and the empty-state layout start hidden.
        bankListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        realName = getIntent().getStringExtra("r");//真实姓名
        accountName = getIntent().getStringExtra("name");//账户名
        myBalance = getIntent().getStringExtra("myBalance");//账户余额
        withdrawBalance = getIntent().getStringExtra("withdrawBalance");//可提现金额
        // These locals shadow the fields. A field is overwritten only when the matching extra is
        // non-empty, so missing or empty extras keep the defaults.
        String type = getIntent().getStringExtra("type");//绑卡入口
        String defaultPage = getIntent().getStringExtra("defaultPage");//列表页面类别
        String title = getIntent().getStringExtra("title");//title

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText(defaultTitle);
        }

        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }

        if (!TextUtils.isEmpty(defaultPage)) {
            this.defaultPage = defaultPage;
        }

        refreshBankList();
    }

    final void refreshBankList() {
        // The pay page hides the add button and, like the withdrawal page, adds its header before
        // calling setAdapter, which ListView requires on platform versions before KitKat.
        if (defaultPage.equals("PAYCASHBANKLISTS")) {
            addButton.setVisibility(View.GONE);
            payAdapter = new BankListAdapter(this.getApplicationContext());

            // For any entry other than withdrawal, bankType becomes "1"; for withdrawal it keeps
            // its current value.
            if (!type.equals(MlSPAYBANKLSIT_WITHDRAW)) {
                bankType = "1";
            }

            View headView = inflater.inflate(R.layout.main_bg_color_headview, null);
            bankListView.addHeaderView(headView);
            bankListView.setAdapter(payAdapter);
            loadPayBankList();

        } else if (defaultPage.equals("WITHDRAWBANKLISTS")) {
            bankType = "9";
            // The account name is passed as the adapter's cardName together with both balances.
            // BankItemClickListener later forwards these to the withdrawal screen.
            withdrawAdapter = new WithdrawBankListAdapter(this.getApplicationContext(), accountName, myBalance, withdrawBalance);
            View headView = inflater.inflate(R.layout.bank_list_prompt_layout, null);
            bankListView.addHeaderView(headView);
            bankListView.setAdapter(withdrawAdapter);
            withdrawAdapter.notifyDataSetChanged();
            loadWithdrawBankList();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result leaves the list as it is. requestCode is not checked, so any OK result
        // reloads the list for the current page.
        if (resultCode == RESULT_OK) {
            if (defaultPage.equals("PAYCASHBANKLISTS")) {
                loadPayBankList();
            } else if (defaultPage.equals("WITHDRAWBANKLISTS")) {
                loadWithdrawBankList();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            // Both the empty-state button and the add button start the same binding flow.
            case R.id.go_to_bind_card:
            case R.id.btn_add:
                openBindCard();
                break;
        }
    }

    private void openBindCard() {
        Intent intent = new Intent(MLSPayBankListActivity.this, MLSPayVerifyBankActivity.class);
        VerifyBankDataModel model = new VerifyBankDataModel();
        // The verify screen receives operType 4 and the real name as parentKey inside the model.
        // Request code 200 routes its result back to onActivityResult.
        model.operType = 4;
        model.parentKey = realName;
        intent.putExtra("verify_bank_data_model", model);
        startActivityForResult(intent, 200);
    }

    private void loadPayBankList() {
        // Shows the loading dialog, then sends realName, bankType and type. The response goes to a
        // PayBankListCallback holding this activity.
        showValnorixDialog();
        WalletApi walletApi = new WalletApi(MLSPayBankListActivity.this);
        walletApi.payCashBankLists(this, realName,bankType,type,new PayBankListCallback(this));
    }

    /**
     * Shows the loading dialog, then sends realName, withdrawBalance, bankType and listType. The
     * response goes to a PayBankCardsCallback holding this activity.
     */
    void loadWithdrawBankList() {
        showValnorixDialog();
        WalletApi walletApi = new WalletApi(MLSPayBankListActivity.this);
        walletApi.getCashBankList(MLSPayBankListActivity.this, realName, withdrawBalance, bankType,listType, new PayBankCardsCallback(this));
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate before the base class tears down.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
