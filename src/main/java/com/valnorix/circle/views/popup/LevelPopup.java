/*
 * Full-screen popup that shows a single-choice list of strings and marks the chosen row as
 * selected. The view passed as anchor becomes the popup's content, the ListView is looked up
 * inside it, and taps on that view dismiss the popup. A row tap updates the selected index and
 * reports the choice to a listener. setItems and setSelectedIndex refresh the rows through the
 * inner adapter.
 */
package com.valnorix.circle.views.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnorix.circle.R;

import java.util.ArrayList;
import java.util.List;

public class LevelPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private LevelAdapter adapter;
    private View anchorView;
    private Context context;
    /**
     * Starts empty. setItems may replace it with null, which the adapter treats as zero rows.
     */
    private List<String> items = new ArrayList<>();
    private OnItemSelectListener listener;
    /**
     * Index of the row drawn as selected; it is not checked against the list size.
     */
    private int selectedIndex = 0;

    public class ViewHolder {
        public TextView label;
    }

    private class LevelAdapter extends BaseAdapter {
        private LevelAdapter() {
        }

        @Override
        public int getCount() {
            return LevelPopup.this.items != null ? LevelPopup.this.items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return LevelPopup.this.items != null ? LevelPopup.this.items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: a row is inflated only when no recycled view is offered, and its
            // TextView is cached in the tag.
            if (convertView == null) {
                convertView = View.inflate(LevelPopup.this.context, R.layout.level_list_pop_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (LevelPopup.this.items != null) {
                holder.label.setText((CharSequence) LevelPopup.this.items.get(position));
                // Both branches are needed because recycled rows keep their old selected state.
                if (position == LevelPopup.this.selectedIndex) {
                    holder.label.setSelected(true);
                } else {
                    holder.label.setSelected(false);
                }
            }
            return convertView;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(ListView listView, View view, long j);
    }

    public LevelPopup(Context context, View anchor) {
        super(anchor);
        this.context = context;
        this.anchorView = anchor;
        setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window.
        setWidth(-1);
        setHeight(-1);
        setOutsideTouchable(true);
        setFocusable(true);
        setupListView();
    }

    private void setupListView() {
        // The content view must contain a list with id listview, otherwise the next line fails on
        // a null view.
        ListView lv = (ListView) this.anchorView.findViewById(R.id.listview);
        this.adapter = new LevelAdapter();
        lv.setAdapter(this.adapter);
        lv.setOnItemClickListener(this);
        this.anchorView.setOnClickListener(new DismissClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a tap changes nothing, not even the highlighted row.
        if (this.listener != null) {
            // The adapter's item id equals the position, so the id serves as the index.
            setSelectedIndex((int) id);
            this.listener.onItemSelected((ListView) parent, view, id);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after the
     * next refresh.
     */
    public void setItems(List<String> items) {
        this.items = items;
        this.adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.adapter.notifyDataSetChanged();
    }
}
