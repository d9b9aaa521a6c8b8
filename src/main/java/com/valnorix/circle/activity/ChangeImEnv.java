/*
 * Lets the user choose the IM service URL from the R.array.imurl resource list and stores it under
 * the "imUrl" setting. It uses the shared change_env_layout with its own title. onCreate reads the
 * stored value once into currentValue and originalValue, marks the matching URL as selected and
 * binds the list. Taps go to a listener built with this activity. saveValue persists a non-empty
 * currentValue, and onBackPressed returns RESULT_OK only if the value changed from the snapshot.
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

public class ChangeImEnv extends BaseActivity {

    private CustomTopBar topBar4;
    private ListView           listView;

    ImEnvAdapter               adapter;
    String                     currentValue;

    private String             originalValue;
    private AdapterView.OnItemClickListener itemClickListener = new ImEnvClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_env_layout);

        topBar4=(CustomTopBar)findViewById(R.id.top_title);
        topBar4.setTitle("Im Environment");
        listView = (ListView) findViewById(R.id.list);
        currentValue = AppPrefs.getSetting(getApplicationContext(), "imUrl");
        originalValue = currentValue;

        String[] ims = getResources().getStringArray(R.array.imurl);
        List<ImEnvOption> environments = new ArrayList<ImEnvOption>();

        for (String url : ims) {
            // A stored value absent from the resource array, or null, leaves every row unselected.
            environments.add(new ImEnvOption(url, url.equals(currentValue)));
        }

        adapter = new ImEnvAdapter();
        adapter.options = environments;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    final void saveValue() {
        // Empty or null values are never written, so the stored "imUrl" is kept unless a real
        // choice exists.
        if (!TextUtils.isEmpty(currentValue)) {
            AppPrefs.putSetting(getApplicationContext(), "imUrl", currentValue);
        }
    }

    class ImEnvOption {

        boolean selected;
        String  url;

        public ImEnvOption(String url, boolean selected){
            this.url = url;
            this.selected = selected;
        }
    }

    @Override
    public void onBackPressed() {
        // TextUtils.equals accepts nulls, so "nothing stored, nothing picked" counts as unchanged
        // and gives RESULT_CANCELED.
        if (TextUtils.equals(currentValue, originalValue)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    class ImEnvAdapter extends BaseAdapter {

        List<ImEnvOption> options;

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
            // All rows share id 0; identify rows by position or by the object from getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImEnvOption option = options.get(position);
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.env_item, null);
            }

            TextView url = (TextView) view.findViewById(R.id.url);
            url.setText(option.url);

            view.setBackgroundColor(option.selected ? 0xffccffff : 0xffffffff);
            // Tagging the row with its option lets code holding only the view find the URL it
            // shows; the background is reset on every bind for reused views.
            view.setTag(option);

            return view;
        }
    }

}
