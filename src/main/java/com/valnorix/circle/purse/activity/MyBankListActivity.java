/*
 * Lists the user's bank cards and lets the user add a card or unbind one. onCreate reads the "r"
 * extra, registers a receiver for the update broadcast and loads the list through the WalletApi
 * singleton with BankListCallback; onDestroy unregisters the receiver. Unbinding runs in three
 * steps. unbindBank shows a confirmation dialog, deleteBank makes the server call with
 * UnbindBankCallback, and removeBankFromList drops the row locally. The add button opens
 * MLSPayVerifyBankActivity in bind mode. bankList and adapter are package-visible, and the adapter
 * renders whatever bankList holds.
 */
package com.valnorix.circle.purse.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.purse.model.BankCardListResponse;
import com.valnorix.circle.purse.model.VerifyBankDataModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyBankListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Senders must broadcast exactly this action for the list to receive updates: the one
     * BankInfoCallback sends once a card is bound.
     */
    public static final String BANKLIST_RECEIVER_ACTION_UPDATE = MLSPayBankListActivity.BANKLIST_RECEIVER_ACTION_UPDATE;
    String parentKey;
    private ListView listView;
    BankListAdapter adapter;
    List<BankCardListResponse.BankCard> bankList;
    /**
     * The receiver is created along with the activity, so the instance registered in onCreate is
     * the same one unregistered in onDestroy. Unregistering an instance that was never registered
     * would throw.
     */
    private BroadcastReceiver updateReceiver = new BankListUpdateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);

        parentKey = getIntent().getStringExtra("r");
        registerUpdateReceiver();
        initView();
        loadBankList();
    }

    private void registerUpdateReceiver(){
        IntentFilter dataTypeFilter = new IntentFilter();
        dataTypeFilter.addAction(BANKLIST_RECEIVER_ACTION_UPDATE);
        registerReceiver(updateReceiver, dataTypeFilter);
    }
    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BankListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BankItemClickListener(this));
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.center_refresh).setOnClickListener(this);
    }

    final void loadBankList() {
        showValnorixDialog();
        BankListCallback cb = new BankListCallback(this);
        WalletApi.getInstance().getCardList(this, parentKey, cb);
    }
    void unbindBank(String cardId){
        // The positive slot carries the cancel label and only dismisses. The negative slot carries
        // the confirm label and runs UnbindConfirmListener with the card id.
        MessageBoxDialog dlg = new MessageBoxDialog.MessageBoxBuilder(this, 2)
                .setMessage(R.string.person_bank_unbundling_message, R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.person_bank_unbundling_cancel, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new DismissDialogListener(this))
                .setNegativeButton(R.string.person_bank_unbundling_sure, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new UnbindConfirmListener(this, cardId))
                .create();
        dlg.show();
    }
    final void deleteBank(String cardId) {
        showValnorixDialog();
        // The callback receives cardId, the same value removeBankFromList matches on.
        WalletApi.getInstance().unbindCard(this, cardId, parentKey, new UnbindBankCallback(this, cardId));
    }

    final void removeBankFromList(String cardId){
        for (BankCardListResponse.BankCard bankCard : bankList) {
            if (cardId.equals(bankCard.cardId)) {
                // Removing inside the for-each loop works only because break follows at once;
                // another iteration would throw ConcurrentModificationException. Only the first
                // card with a matching cardId is removed.
                bankList.remove(bankCard);
                adapter.notifyDataSetChanged();
                // An emptied list reveals the no-bank layout; nothing in this class hides it
                // again.
                if (bankList.size() == 0) {
                    findViewById(R.id.layout_nobanklist).setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(MyBankListActivity.this, MLSPayVerifyBankActivity.class);
                VerifyBankDataModel dataModel = new VerifyBankDataModel();
                // operType 3 opens the card screen in bind mode, with this list's parentKey passed
                // on.
                dataModel.operType = 3;
                dataModel.parentKey = parentKey;
                intent.putExtra("verify_bank_data_model", dataModel);
                startActivity(intent);
                break;
            case R.id.center_refresh:
                // The refresh view hides itself before reloading; nothing in this class shows it
                // again.
                findViewById(R.id.center_refresh).setVisibility(View.GONE);
                loadBankList();
                break;
            default:
                break;
        }

    }
    class BankListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Before any load bankList is null; it counts as empty, so the ListView can take the
            // adapter straight away.
            return bankList == null?0:bankList.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position, not the card. Code that needs the card must read
            // bankList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankCardListResponse.BankCard bankCard = bankList.get(position);
            ViewHolder holder = null;
            // Rows are recycled. A new row builds its ViewHolder and stores it as the tag; a
            // reused row reads the holder back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyBankListActivity.this).inflate(R.layout.item_bank_list, null);
                holder = new ViewHolder();
                holder.bankIcon = (ImageView) convertView.findViewById(R.id.iv_bank);
                holder.bankBackground = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.bankNum = (TextView) convertView.findViewById(R.id.tv_bank_num);
                holder.bankType = (TextView) convertView.findViewById(R.id.tv_bank_type);
                holder.bankKind =(TextView) convertView.findViewById(R.id.tv_bank_kind);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Picasso.with(MyBankListActivity.this).load(bankCard.picUrlBig).into(holder.bankIcon);
            if (!TextUtils.isEmpty(bankCard.picUrlBackground)) {
                Picasso.with(MyBankListActivity.this).load(bankCard.picUrlBackground).into(holder.bankBackground);
            } else {
                holder.bankBackground.setImageBitmap(null);
            }
            holder.bankNum.setText(bankCard.cardLast);
            holder.bankType.setText(bankCard.cardType);
            holder.bankKind.setText(bankCard.bankName);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView bankIcon;
        ImageView bankBackground;
        TextView bankNum;
        TextView bankType, bankKind;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in onCreate; each runs once per activity instance.
        unregisterReceiver(updateReceiver);
    }
}
