/*
 * Lists the pay environment addresses from the wapurl string array and lets one be chosen.
 * onCreate loads the saved wapUrl setting into both currentEnv and originalEnv, and marks each
 * list item whose address equals it. A click makes the tapped item the only selected one and
 * copies its address into currentEnv. saveEnv stores currentEnv, and onBackPressed returns
 * RESULT_OK only when currentEnv differs from the starting value.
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

public class ChangeWapEnv extends BaseActivity {
	private CustomTopBar topBar5;
	private ListView listView;
	EnvAdapter adapter;
	String currentEnv;
	private String originalEnv;

	class UrlItem {
		boolean selected;
		String url;

		public UrlItem(String url, boolean selected) {
			this.url = url;
			this.selected = selected;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_env_layout);
		topBar5 = (CustomTopBar) findViewById(R.id.top_title);
		topBar5.setTitle("Pay Environment");
		listView = (ListView) findViewById(R.id.list);
		currentEnv = AppPrefs.getSetting(getApplicationContext(), "wapUrl");
		originalEnv = currentEnv;
		String[] urls = getResources().getStringArray(R.array.wapurl);
		List<UrlItem> items = new ArrayList<UrlItem>();
		for (String url : urls) {
			// The match is exact: if the array holds the same address twice, both copies start
			// selected, and if the saved value is absent, none is selected.
			items.add(new UrlItem(url, url.equals(currentEnv)));
		}
		adapter = new EnvAdapter();
		adapter.items = items;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WapEnvClickListener(this));
	}

	final void saveEnv() {
		// Empty and null values are skipped, so an unset choice never overwrites the stored
		// wapUrl.
		if (!TextUtils.isEmpty(currentEnv)) {
			AppPrefs.putSetting(getApplicationContext(), "wapUrl", currentEnv);
		}
	}

	class EnvAdapter extends BaseAdapter {
		List<UrlItem> items;

		private EnvAdapter() {
		}

		@Override
		public int getCount() {
			// Reports zero rows until items is assigned after construction.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UrlItem item = items.get(position);
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.env_item, null);
			}
			((TextView) convertView.findViewById(R.id.url)).setText(item.url);
			// The background is set on every call because a recycled row keeps the colour of the
			// item it last showed: opaque light cyan for the selected item, white for the rest.
			convertView.setBackgroundColor(item.selected ? 0xffccffff : 0xffffffff);
			convertView.setTag(item);
			return convertView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			List<UrlItem> items = adapter.items;
			UrlItem clicked = items.get(position);
			for (UrlItem item : items) {
				// Clears every flag and sets only the tapped item, so exactly one item stays
				// selected.
				item.selected = item == clicked;
			}
			adapter.notifyDataSetChanged();
			currentEnv = clicked.url;
		}
	};

	@Override
	public void onBackPressed() {
		// TextUtils.equals accepts nulls, so two unset values count as unchanged and give
		// RESULT_CANCELED.
		if (TextUtils.equals(currentEnv, originalEnv)) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
