/*
 * Lets the user pick a forced split value from 0 to 100 in a grid and keeps it in the
 * "__mls__force__split" app setting. onCreate reads the stored value once into both currentValue
 * and originalValue, builds one option per number and hands the options to the adapter, which
 * highlights the matching cell. A click listener built with this activity handles taps. saveValue
 * writes currentValue back under the same key, and onBackPressed compares it with originalValue to
 * choose the activity result.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeABTestParam extends BaseActivity {

    private GridView           gridView;

    ABTestAdapter              adapter;
    String                     currentValue;

    private String             originalValue;

    private AdapterView.OnItemClickListener itemClickListener = new TabItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_abtest_param_layout);

        gridView = (GridView) findViewById(R.id.gridview);
        currentValue = AppPrefs.getSetting(getApplicationContext(), "__mls__force__split");
        originalValue = currentValue;

        List<ABTestOption> options = new ArrayList<ChangeABTestParam.ABTestOption>();

        // The inclusive bound gives 101 options, "0" through "100". A stored "37" marks only the
        // 38th cell, while null or a value outside the range such as "150" marks none.
        for (int i = 0; i <= 100; i++) {
            options.add(new ABTestOption(String.valueOf(i), String.valueOf(i).equals(currentValue)));
        }

        adapter = new ABTestAdapter();
        adapter.options = options;

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    final void saveValue() {
        AppPrefs.putSetting(getApplicationContext(), "__mls__force__split", currentValue);
    }

    class ABTestOption {

        boolean selected;
        String  url;

        public ABTestOption(String url, boolean selected){
            this.url = url;
            this.selected = selected;
        }
    }

    @Override
    public void onBackPressed() {
        // A null currentValue always yields RESULT_CANCELED. Otherwise any change, say "5" to
        // "12", yields RESULT_OK, and so does a first choice when nothing was stored before.
        if (currentValue != null && !currentValue.equals(originalValue)) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    class ABTestAdapter extends BaseAdapter {

        List<ABTestOption> options;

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ABTestOption option = options.get(position);
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.env_item, null);
            }

            TextView url = (TextView) view.findViewById(R.id.url);
            url.setText(option.url);

            // Set on every call, because a recycled view would otherwise keep the highlight of the
            // row it last showed.
            view.setBackgroundColor(option.selected ? 0xffccffff : 0xffffffff);
            view.setTag(option);

            return view;
        }

    }
}
