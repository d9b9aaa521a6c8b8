/*
 * Lets the user choose the account service URL from the R.array.accounturl resource list and
 * stores it under the "accountUrl" setting. onCreate takes a snapshot of the stored value as both
 * currentValue and originalValue, wraps each resource URL in an option marked selected when it
 * equals that value, and binds the options to the list. Taps go to a listener built with this
 * activity. saveValue persists currentValue, and onBackPressed reports RESULT_OK only when
 * currentValue differs from the snapshot.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTopBar;

import java.util.ArrayList;
import java.util.List;

public class ChangeAccountEnv extends BaseActivity {

    private ListView           listView;

    private CustomTopBar      topBar2;
    AccountEnvAdapter          adapter;
    String                     currentValue;

    private String             originalValue;

    private AdapterView.OnItemClickListener itemClickListener = new AccountEnvClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_env_layout);
        topBar2=(CustomTopBar)findViewById(R.id.top_title);
        topBar2.setTitle("Account Environment");
        listView = (ListView) findViewById(R.id.list);

        currentValue = AppPrefs.getSetting(getApplicationContext(), "accountUrl");
        originalValue = currentValue;

        String[] accounturls = getResources().getStringArray(R.array.accounturl);
        List<AccountEnvOption> environments = new ArrayList<AccountEnvOption>();

        for (String url : accounturls) {
            // currentValue is the argument to equals, so this still works when nothing is stored;
            // a null value simply leaves every row unselected.
            environments.add(new AccountEnvOption(url, url.equals(currentValue)));
        }

        adapter = new AccountEnvAdapter();
        adapter.options = environments;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    final void saveValue() {
        // A null or empty selection is never written, so the stored URL stays as it was when
        // nothing was picked.
        if (!TextUtils.isEmpty(currentValue)) {
            AppPrefs.putSetting(getApplicationContext(), "accountUrl", currentValue);
        }
    }

    class AccountEnvOption {

        boolean selected;
        String  url;

        public AccountEnvOption(String url, boolean selected){
            this.url = url;
            this.selected = selected;
        }
    }

    @Override
    public void onBackPressed() {
        // TextUtils.equals treats two nulls as equal, so backing out with nothing stored and
        // nothing picked gives RESULT_CANCELED.
        if (TextUtils.equals(currentValue, originalValue)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    class AccountEnvAdapter extends BaseAdapter {

        List<AccountEnvOption> options;

        @Override
        public int getCount() {
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows have to be told apart by position or through
            // getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountEnvOption option = options.get(position);
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.env_item, null);
            }

            TextView url = (TextView) view.findViewById(R.id.url);
            url.setText(option.url);

            view.setBackgroundColor(option.selected ? 0xffccffff : 0xffffffff);
            // The option is attached to the row view so it can be read back from the view alone,
            // for example in a click handler.
            view.setTag(option);

            return view;
        }
    }

}
