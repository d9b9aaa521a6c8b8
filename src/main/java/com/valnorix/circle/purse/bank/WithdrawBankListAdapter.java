/*
 * Renders the user's bound withdrawal cards, one row per card, showing the bank name with the
 * short card number and a Picasso-loaded logo. Each row gets its own BankItemClickListener. That
 * listener reads the package-private context, cardName, balance and realName fields when tapped.
 * realName is set only through setRealName and stays null until then.
 */
package com.valnorix.circle.purse.bank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.purse.model.QuickBindResponse;
import com.squareup.picasso.Picasso;

public class WithdrawBankListAdapter extends BaseAdapter {

    private QuickBindResponse.QuickBankList data;
    Context context;
    String realName;//真实姓名
    String cardName;
    String accountBalance;//账户余额
    String withdrawBalance;//可提现余额

    public WithdrawBankListAdapter(Context context, String cardName, String accountBalance, String withdrawBalance) {
        this.context = context;
        this.cardName = cardName;
        this.accountBalance = accountBalance;
        this.withdrawBalance = withdrawBalance;
    }

    @Override
    public int getCount() {
        // Null data or a null quickList counts as an empty list.
        return data != null && data.quickList != null ? data.quickList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.withdraw_bank_list_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.bank_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.withdraw_banklist_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuickBindResponse.QuickBankCard bankItem = data.quickList.get(position);
        // For example, bank name "Bank X" with short number "1234" is shown as "Bank X (1234)".
        holder.nameText.setText(bankItem.bankName + " (" + bankItem.shortCardNo + ")");
        Picasso.with(context).load(bankItem.bankImg).into(holder.icon);

        // A new listener is attached on every bind because recycled rows change cards. Keeping the
        // old listener would open the previously shown card.
        convertView.setOnClickListener(new BankItemClickListener(this, bankItem));
        return convertView;
    }

    /**
     * Only stores the list; the adapter redraws after notifyDataSetChanged.
     */
    public void setData(QuickBindResponse.QuickBankList data) {
        this.data = data;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    class ViewHolder {
        private TextView nameText;
        private ImageView icon;
    }
}
