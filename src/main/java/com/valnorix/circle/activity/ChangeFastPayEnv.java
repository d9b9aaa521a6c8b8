/*
 * Lets the user choose the FastPay service URL from the R.array.fastPayUrl resource list and
 * stores it under the "fastPayUrl" setting. It reuses change_env_layout and sets its own top bar
 * title. onCreate takes a snapshot of the stored value as both currentValue and originalValue,
 * marks the matching resource URL as selected and binds the list. Taps go to a listener built with
 * this activity. saveValue persists a non-empty currentValue, and onBackPressed reports RESULT_OK
 * only when currentValue differs from the snapshot.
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

public class ChangeFastPayEnv extends BaseActivity {

    private CustomTopBar topBar3;
    private ListView           listView;

    FastPayEnvAdapter          adapter;
    String                     currentValue;

    private String             originalValue;
    private AdapterView.OnItemClickListener itemClickListener = new FastPayEnvClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_env_layout);
        topBar3=(CustomTopBar)findViewById(R.id.top_title);
        topBar3.setTitle("FastPay Environment");
        listView = (ListView) findViewById(R.id.list);

        currentValue = AppPrefs.getSetting(getApplicationContext(), "fastPayUrl");
        originalValue = currentValue;

        String[] fastPayurls = getResources().getStringArray(R.array.fastPayUrl);
        List<FastPayEnvOption> environments = new ArrayList<FastPayEnvOption>();

        for (String url : fastPayurls) {
            // currentValue is only the argument to equals, so a null stored value is fine and
            // leaves every row unselected.
            environments.add(new FastPayEnvOption(url, url.equals(currentValue)));
        }

        adapter = new FastPayEnvAdapter();
        adapter.options = environments;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    final void saveValue() {
        // Null or empty values are skipped, so the previous "fastPayUrl" stays in place when
        // nothing was chosen.
        if (!TextUtils.isEmpty(currentValue)) {
            AppPrefs.putSetting(getApplicationContext(), "fastPayUrl", currentValue);
        }
    }

    class FastPayEnvOption {

        boolean selected;
        String  url;

        public FastPayEnvOption(String url, boolean selected){
            this.url = url;
            this.selected = selected;
        }
    }

    @Override
    public void onBackPressed() {
        // Null-tolerant comparison: null against null counts as unchanged and gives
        // RESULT_CANCELED, while null against a picked URL gives RESULT_OK.
        if (TextUtils.equals(currentValue, originalValue)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    class FastPayEnvAdapter extends BaseAdapter {

        List<FastPayEnvOption> options;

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
            // Every row reports id 0, so callers must rely on position or getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FastPayEnvOption option = options.get(position);
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.env_item, null);
            }

            TextView url = (TextView) view.findViewById(R.id.url);
            url.setText(option.url);

            view.setBackgroundColor(option.selected ? 0xffccffff : 0xffffffff);
            // The option is tagged onto the row so it can be looked up from the view; the
            // background above is reset on each bind so reused rows do not keep an old highlight.
            view.setTag(option);

            return view;
        }
    }

}
