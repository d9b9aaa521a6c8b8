/*
 * Renders SupportedBanksResponse banks as rows showing the bank name, a logo loaded with Picasso,
 * and savings and credit labels colored by supportType. Until setModel is called, getCount returns
 * 0, so getView never runs against a null model. setModel only stores the response without calling
 * notifyDataSetChanged, so the list redraws only when that is called.
 */
package com.valnorix.circle.purse.bank;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.purse.model.SupportedBanksResponse;
import com.squareup.picasso.Picasso;

public class BankListAdapter extends BaseAdapter {

    private SupportedBanksResponse model;

    private Context context;

    public BankListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null model counts as empty. A non-null model must have non-null info and banks.
        return model == null ? 0 : model.info.banks.size();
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
        // A new row is inflated only when there is no recycled view. Its child views are cached in
        // the tag, and recycled rows reuse that cache.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wallet_bank_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.withdraw_banklist_icon);
            holder.savingsCardText = (TextView) convertView.findViewById(R.id.Savings_card);
            holder.creditCardText = (TextView) convertView.findViewById(R.id.Credit_card);
            holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bankName.setText(model.info.banks.get(position).bankName);
        Picasso.with(context).load(model.info.banks.get(position).bankImg).into(holder.icon);

        String cardType = model.info.banks.get(position).supportType;

        // "1" darkens the savings label and dims the credit label, "2" does the reverse, and "3"
        // darkens both. Any other value leaves whatever colors the recycled row already had.
        if (cardType.equals("1")) {
            holder.savingsCardText.setTextColor(Color.parseColor("#80737b"));
            holder.creditCardText.setTextColor(Color.parseColor("#ccc2c9"));
        } else if (cardType.equals("2")) {
            holder.savingsCardText.setTextColor(Color.parseColor("#ccc2c9"));
            holder.creditCardText.setTextColor(Color.parseColor("#80737b"));
        } else if (cardType.equals("3")) {
            holder.savingsCardText.setTextColor(Color.parseColor("#80737b"));
            holder.creditCardText.setTextColor(Color.parseColor("#80737b"));
        }

        return convertView;
    }

    public void setModel(SupportedBanksResponse model) {
        this.model = model;
    }

    /**
     * Holds the four child views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        private TextView bankName;
        private TextView savingsCardText;
        private TextView creditCardText;
        private ImageView icon;
    }
}
