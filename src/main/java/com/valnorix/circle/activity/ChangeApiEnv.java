/*
 * Lets the user pick two API base URLs at once, one from R.array.moburl and one from
 * R.array.dootaurl, stored under the "moburl" and "dootaurl" settings. onCreate takes a snapshot
 * of both stored values, then builds each list the same way: one option per resource URL, selected
 * when it matches that list's current value, with its own adapter. Both lists share a single
 * listener built with this activity. saveValues writes whichever current values are non-empty, and
 * onBackPressed sets the result from both pairs of current and original values.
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

import java.util.ArrayList;
import java.util.List;

public class ChangeApiEnv extends BaseActivity {

    /**
     * Current and original values come in pairs, one pair per list. The originals are fixed in
     * onCreate and are only read by onBackPressed.
     */
    String                     mobCurrentValue;
    String                     doootaCurrentValue;
    private String             mobOriginalValue;
    private String             doootaOriginalValue;
    ListView                   mobListView;
    ListView                   doootaListView;
    ApiEnvAdapter              mobAdapter;
    ApiEnvAdapter              doootaAdapter;
    /**
     * One listener instance serves both lists; the AdapterView passed with each click is what
     * tells the two apart.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ApiEnvClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_api_env_layout);
        mobListView = (ListView) findViewById(R.id.mob_api_list);
        doootaListView = (ListView) findViewById(R.id.doota_api_list);

        mobCurrentValue = AppPrefs.getSetting(getApplicationContext(), "moburl");
        doootaCurrentValue = AppPrefs.getSetting(getApplicationContext(), "dootaurl");
        mobOriginalValue = mobCurrentValue;
        doootaOriginalValue = doootaCurrentValue;

        String[] mobUrls = getResources().getStringArray(R.array.moburl);
        List<ApiEnvOption> mobEnv = new ArrayList<ApiEnvOption>();

        for (String url : mobUrls) {
            // A stored value that matches no resource URL leaves every row of this list
            // unselected.
            mobEnv.add(new ApiEnvOption(url, url.equals(mobCurrentValue)));
        }
        mobAdapter = new ApiEnvAdapter();
        mobAdapter.options = mobEnv;
        mobListView.setAdapter(mobAdapter);
        mobListView.setOnItemClickListener(itemClickListener);

        String[] doootaUrls = getResources().getStringArray(R.array.dootaurl);
        List<ApiEnvOption> doootaEnv = new ArrayList<ApiEnvOption>();

        for (String url : doootaUrls) {
            doootaEnv.add(new ApiEnvOption(url, url.equals(doootaCurrentValue)));
        }
        doootaAdapter = new ApiEnvAdapter();
        doootaAdapter.options = doootaEnv;
        doootaListView.setAdapter(doootaAdapter);
        doootaListView.setOnItemClickListener(itemClickListener);
    }

    final void saveValues() {
        // Each key is checked on its own, so an empty value in one list does not stop the other
        // list's value from being saved.
        if (!TextUtils.isEmpty(mobCurrentValue)) {
            AppPrefs.putSetting(getApplicationContext(), "moburl", mobCurrentValue);
        }
        if (!TextUtils.isEmpty(doootaCurrentValue)) {
            AppPrefs.putSetting(getApplicationContext(), "dootaurl", doootaCurrentValue);
        }
    }

    class ApiEnvOption {

        boolean selected;
        String  url;

        public ApiEnvOption(String url, boolean selected){
            this.url = url;
            this.selected = selected;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelled only if both values are unchanged; a change in either list gives RESULT_OK.
        // TextUtils.equals lets either value be null (nothing stored and nothing picked).
        if (TextUtils.equals(mobCurrentValue, mobOriginalValue) && TextUtils.equals(doootaCurrentValue, doootaOriginalValue)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    class ApiEnvAdapter extends BaseAdapter {

        List<ApiEnvOption> options;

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
            // Every row reports id 0; use the position or getItem to identify a row.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ApiEnvOption option = options.get(position);
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.env_item, null);
            }

            TextView url = (TextView) view.findViewById(R.id.url);
            url.setText(option.url);

            // The background is set for both states because recycled row views would otherwise
            // keep a stale highlight.
            view.setBackgroundColor(option.selected ? 0xffccffff : 0xffffffff);
            // Stores the option on the row so code that only has the view can recover which URL it
            // shows.
            view.setTag(option);

            return view;
        }
    }

}
